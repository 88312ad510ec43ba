/*
 * Lists PlayerStats by showing each entry's player. It reuses a PlayerAdapter's layout and binder,
 * passing the same row view and position, so rows look exactly like player rows.
 */
package com.solbetra.ui.adapters;

import android.content.Context;
import android.view.View;

import com.solbetra.model.PlayerStats;
import com.ixraria.ui.binding.ModelBinder;
import com.ixraria.ui.binding.ModelBinderAdapter;

public class PlayerStatsAdapter extends ModelBinderAdapter<PlayerStats> {

	public PlayerStatsAdapter(Context context) {
		// The default wraps a menu-mode PlayerAdapter.
		this(context, new PlayerAdapter(context));
	}

	public PlayerStatsAdapter(Context context, final PlayerAdapter playerAdapter) {
		super(context, playerAdapter.getResource(), PlayerStats.class, new ModelBinder<PlayerStats>() {
			@Override
			public void apply(PlayerStats model, View root, int position) {
				// Only the stats' player is bound. No stats-specific field appears in the row.
				playerAdapter.getBinder().apply(model.player(), root, position);
			}
		});
	}
}
