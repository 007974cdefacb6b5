/*
 * Robolectric tests that settings changes set and cancel the sync alarms, read back through
 * AppTestSupport. turnAutoSyncOn picks an interval of 900 and then ticks auto sync on, which
 * Preferences answers by scheduling the repeating alarm.
 */
package com.pelmevan.blogg.patrapp_feed_nu;

import static com.pelmevan.blogg.patrapp_feed_nu.AppTestSupport.alarms;
import static com.pelmevan.blogg.patrapp_feed_nu.AppTestSupport.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private CheckBoxPreference turnAutoSyncOn() {
		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		((ListPreference) settings.findPreference("autosync_interval")).setValue("900");
		CheckBoxPreference autoSync = (CheckBoxPreference) settings.findPreference("autosync_enable");
		autoSync.setChecked(true);
		return autoSync;
	}

	@Test
	public void autoSyncOnSetsTheRepeatingAlarmAndOffCancelsIt() {
		CheckBoxPreference autoSync = turnAutoSyncOn();
		assertEquals(1, alarms().size());
		assertEquals("backgroundsync", message(alarms().get(0)));
		// The interval of 900 becomes 900000 milliseconds, that is 900 seconds.
		assertEquals(900000, alarms().get(0).interval);

		autoSync.setChecked(false);
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void listMenuSyncNowSetsOneTimeAlarmBesideTheRepeatingOne() {
		turnAutoSyncOn();
		FeedList list = Robolectric.buildActivity(FeedList.class).setup().get();
		shadowOf(list).clickMenuItem(R.id.settings);
		assertEquals(Preferences.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).clickMenuItem(R.id.sync_now);

		assertEquals(2, alarms().size());
		// The one-time alarm has interval 0 and carries syncnow; the repeating one carries
		// backgroundsync.
		for (ScheduledAlarm alarm : alarms())
			assertEquals(alarm.interval == 0 ? "syncnow" : "backgroundsync", message(alarm));
		// Sync now also closes the list.
		assertTrue(list.isFinishing());
	}
}
