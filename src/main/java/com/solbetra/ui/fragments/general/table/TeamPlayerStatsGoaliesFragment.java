/*
 * Reuses the skater stats section loader, swapping only the tab URL segment and the default
 * subtitle for goalies.
 */
package com.solbetra.ui.fragments.general.table;

public class TeamPlayerStatsGoaliesFragment extends TeamPlayerStatsSkaterFragment {
    @Override
    protected String getSuburl() {
        return "playerstats_goalies";
    }

    @Override
    protected String getDefaultSubtitle() {
        return "Goalies Stats";
    }
}
