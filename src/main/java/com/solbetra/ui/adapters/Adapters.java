/*
 * Picks a list adapter by model class: Player, Team or League, each with bookmark mode off; any
 * other class gives null.
 */
package com.solbetra.ui.adapters;

import android.content.Context;

import com.solbetra.model.League;
import com.solbetra.model.Player;
import com.solbetra.model.Team;
import com.ixraria.ui.binding.ModelBinderAdapter;

public class Adapters {
	public static <T> ModelBinderAdapter<T> forType(Class type, Context activity) {
		return type == Player.class ? unType(new PlayerAdapter(activity)) : type == Team.class ? unType(new TeamAdapter(activity)) : type == League.class ? unType(new LeagueAdapter(activity)) : null;
	}

	/**
	 * Returns the raw adapter unchanged, retyped to the caller's element type without a check.
	 */
	private static <T> ModelBinderAdapter<T> unType(ModelBinderAdapter adapter) {
		return adapter;
	}
}
