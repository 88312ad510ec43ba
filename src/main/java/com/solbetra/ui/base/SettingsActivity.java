/*
 * Shows the preferences from R.xml.preferences. When "all_notifications" changes, it stores
 * "notifications_disabled_until" as a time string or as empty.
 */
package com.solbetra.ui.base;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.solbetra.R;

import org.joda.time.DateTime;

/**
 * Settings screen. "all_notifications" holds one of the constants below as a string; a value
 * above NOTIFICATIONS_ENABLED mutes notifications for that many hours.
 */
public class SettingsActivity extends PreferenceActivity {

	public static final int NOTIFICATIONS_ENABLED = 0;
	public static final int NOTIFICATIONS_DISABLED = -1;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		findPreference("all_notifications").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The preference value comes in as a string and is parsed here, so every entry
				// value must be an integer.
				int hours = Integer.parseInt((String) newValue);
				// For example, "3" stores the time three hours from now, while "0" (enabled) or
				// "-1" (disabled) stores an empty string.
				String until = hours > NOTIFICATIONS_ENABLED ? DateTime.now().plusHours(hours).toString() : "";
				PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit()
						.putString("notifications_disabled_until", until).apply();
				// Returning true lets the preference save its new value too.
				return true;
			}
		});
	}
}
