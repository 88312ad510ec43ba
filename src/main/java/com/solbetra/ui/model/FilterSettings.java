/*
 * Keeps filter sets grouped by type string and stores the whole object as one JSON string in the
 * default shared preferences. getGlobal loads it, or creates and stores an empty instance when
 * nothing deserializes. Changes made through get only persist once putGlobal writes the object
 * back.
 */
package com.solbetra.ui.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ixraria.json.Json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterSettings {
	public static final String PREFERENCE_KEY = "FilterSettings";

	private Map<String, Set<Filter>> filterMaps = Maps.newHashMap();

	public static FilterSettings getGlobal(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String json = prefs.getString(PREFERENCE_KEY, null);
		// A missing preference passes null here; whenever the result is null, a fresh empty
		// instance is saved so the key exists afterwards.
		FilterSettings settings = Json.fromJson(json, FilterSettings.class);
		if (settings == null) {
			settings = new FilterSettings();
			putGlobal(context, settings);
		}
		return settings;
	}

	@SuppressLint("CommitPrefEdits")
	public static void putGlobal(Context context, FilterSettings settings) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// apply() writes asynchronously, so the call returns before the preference is on disk.
		prefs.edit().putString(PREFERENCE_KEY, Json.toJson(settings)).apply();
	}

	@SuppressLint("CommitPrefEdits")
	public static void reset(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Removing the key makes the next getGlobal start over with empty settings.
		prefs.edit().remove(PREFERENCE_KEY).apply();
	}

	/**
	 * Creates and registers the set on first use, so callers can add filters to the returned set
	 * and the map sees them.
	 */
	public Set<Filter> get(String type) {
		Set<Filter> filters = filterMaps.get(type);
		if (filters == null) {
			filters = Sets.newHashSet();
			filterMaps.put(type, filters);
		}
		return filters;
	}

	/**
	 * Unlike get, unknown types are skipped and not added to the map. Order follows possibleTypes,
	 * and a filter in several types appears once: with "a" holding {x} and "b" holding {x, y}, the
	 * result is x then y.
	 */
	public List<Filter> getMerged(Collection<String> possibleTypes) {
		Set<Filter> filters = Sets.newLinkedHashSet();
		for (String filterType : possibleTypes) {
			Set<Filter> entries = filterMaps.get(filterType);
			if (entries != null) {
				filters.addAll(entries);
			}
		}
		return new ArrayList<>(filters);
	}
}
