package com.solbetra.ui.fragments;

import com.solbetra.ui.fragments.general.table.TeamPlayerStatsSkaterFragment;

/**
 * One tab per season of the team, each that season's roster, opening on the current season.
 */
public class TeamRostersFragment extends TeamPlayerStatsSkaterFragment {
    @Override
    protected String getSuburl() {
        // Only the suburl and the subtitle differ from the skater stats screen it extends.
        return "roster";
    }

    @Override
    protected String getDefaultSubtitle() {
        return "Rosters";
    }
}
