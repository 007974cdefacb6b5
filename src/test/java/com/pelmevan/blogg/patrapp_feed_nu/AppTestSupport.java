package com.pelmevan.blogg.patrapp_feed_nu;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.pelmevan.blogg.stubs.BlogSite;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Starts the stand-in site on main_domain's port, and reads and fires the app's alarms. */
class AppTestSupport {
	static HttpServer startSite(String feed, String newest) throws IOException {
		return BlogSite.start(8642, Paths.get(feed), newest);
	}

	static ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	static List<ScheduledAlarm> alarms() {
		return alarmManager().getScheduledAlarms();
	}

	static String message(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent().getStringExtra("message");
	}

	/** Fires the alarm as Android would and waits until the sync that it starts has ended. */
	static void fire(ScheduledAlarm alarm) throws InterruptedException {
		alarmManager().fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("FeedSyncBackground"))
				thread.join(20000);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
