/*
 * Regroups a player stats list into sections keyed by league. Rows are bucketed by league name
 * plus a game-type suffix, the keys are sorted alphabetically, and each group is appended as a
 * header row followed by its own sorted rows.
 */
package com.solbetra.ui.fragments.general.table;

import com.solbetra.model.League;
import com.solbetra.model.PlayerStats;
import com.solbetra.remote.base.ListResponse;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamPlayerStatsTableFragment extends TableFragment {
    @Override
    protected void onResult(ListResponse response) {
        List<PlayerStats> list = response.data;

        Multimap<String, PlayerStats> map = ArrayListMultimap.create();
        for (PlayerStats stats : list) {
            League league = stats.league();
            String postseasonName = "";
            // Regular-season rows keep the bare league name; any other game type adds " - " plus
            // its text, so one league can form several sections.
            if (!"REGULAR_SEASON".equals(stats.gameType)) postseasonName = " - "+stats.gameType_text;
            map.put(league.name+postseasonName, stats);
        }

        ArrayList<PlayerStats> tmp = new ArrayList<PlayerStats>();

        List<String> keys = new ArrayList<String>(map.keySet());
        // Multimap key order is not sorted, so keys are copied and sorted to fix the section
        // order.
        Collections.sort(keys);

        for (String key : keys) {
            //header
            appendData(ImmutableList.of(new TableSection(key, false)), false);
            // tmp is reused for every key; clearing it ensures each sort and append only sees the
            // current group's rows.
            tmp.clear();
            tmp.addAll(map.get(key));
            handleSort(tmp);
            appendData(tmp, false);
        }
    }
}
