/*
 * Shows the settings screen from the preferences XML. While the screen is visible, it re-schedules
 * the sync alarm through Alarms whenever the auto sync switch or its interval changes.
 */
package com.pelmevan.blogg.patrapp_feed_nu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Settings screen; a change of auto sync or its interval sets the repeating sync alarm anew. */
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so changes are heard only while the
		// screen is shown.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (key.equals(getString(R.string.cfg_autosync_enable)) || key.equals(getString(R.string.cfg_autosync_interval))) {
			// Cancelled first so the alarm with the old setting does not stay beside the new one.
			Alarms.cancel(this);
			Alarms.scheduleRSSSync(this);
		}
	}
}
