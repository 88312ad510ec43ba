/*
 * Shows each roster entry as a single-line platform list item holding only the player's first
 * name.
 */
package com.solbetra.ui.adapters;

import android.content.Context;

import com.solbetra.model.TeamRosterEntry;
import com.ixraria.ui.binding.ModelBinderAdapter;
import com.ixraria.ui.binding.SimpleBinder;

public class TeamRosterEntryAdapter extends ModelBinderAdapter<TeamRosterEntry> {
    public TeamRosterEntryAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, TeamRosterEntry.class, new SimpleBinder<TeamRosterEntry>(context) {
            @Override
            public void onApply(int position) {
                setText(android.R.id.text1, item.player().firstName);
            }
        });
    }
}
