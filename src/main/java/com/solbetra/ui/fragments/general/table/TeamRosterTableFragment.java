/*
 * Shows a team roster as one sorted list split into light headers by position group. A menu entry
 * navigates to the roster seasons list, and the view is refreshed on every resume.
 */
package com.solbetra.ui.fragments.general.table;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.solbetra.R;
import com.solbetra.model.PlayerStats;
import com.solbetra.remote.base.ListResponse;

import java.util.ArrayList;
import java.util.List;

public class TeamRosterTableFragment extends TableFragment {
    @Override
    protected void onResult(ListResponse response) {
        List<PlayerStats> list = response.data;
        // Sorting comes before grouping, so headers follow the sorted order of rows.
        handleSort(list);
        List data = new ArrayList();
        String prev = null;
        for (PlayerStats player : list) {
            String ppgt = player.player().playerPositionGroupText;
            // A header is added whenever the group text differs from the previous row's. prev
            // starts null, so the first player always opens one. A group can appear twice if its
            // rows are not contiguous after sorting.
            if (!ppgt.equals(prev)) {
                data.add(new TableSection(ppgt, true));
                prev=ppgt;
            }
            data.add(player);
        }
        appendData(data, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.roster, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval;
        if (item.getItemId() == R.id.roster_seasons) {
            navigateTo(applyParams("/team/rosters?id={id}"));
            retval = true;
        }
        else
            retval=super.onOptionsItemSelected(item);
        return retval;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }
}
