/*
 * Schedules the alarms that drive feed syncing. Each alarm broadcasts to FeedSyncReceiver with a
 * "message" extra of "backgroundsync" or "syncnow", and the receiver uses that extra to choose
 * what to do. Every intent is built by createPendingIntent, so a given message always maps to the
 * same PendingIntent, and a new alarm for it replaces the old one.
 */
package com.pelmevan.blogg.patrapp_feed_nu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Alarms {

	/**
	 * Reads the auto-sync switch and, when it is on, starts a repeating alarm. When the switch is
	 * off nothing is changed, so a repeating alarm set earlier keeps firing until cancel is
	 * called.
	 */
	static void scheduleRSSSync(Context ctx) {
		Boolean isEnableAutoSync = PreferenceManager.getDefaultSharedPreferences(ctx)
				.getBoolean(ctx.getString(R.string.cfg_autosync_enable), false);
		
		if(isEnableAutoSync) {
		
			String intervalString = PreferenceManager.getDefaultSharedPreferences(ctx)
					.getString(ctx.getString(R.string.cfg_autosync_interval),"3600");
			
			// The interval preference is stored as text counted in seconds, and a non-numeric
			// value makes parseInt throw NumberFormatException. The default "3600" gives 3,600,000
			// ms, one sync an hour.
			Integer interval = Integer.parseInt(intervalString);
			
			setRepeatAlarm(ctx,interval,"backgroundsync");

		}
		
	}

	
	static void scheduleUpdateNowSync(Context ctx) {
		// Fires a single "syncnow" broadcast one second from now.
		setOneTimeAlarm(ctx,1,"syncnow");

	}
	
	
	static void cancel(Context ctx) {
	    AlarmManager aMgr = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
	    // Only the "backgroundsync" alarm is cancelled. A pending "syncnow" alarm still fires.
	    aMgr.cancel(createPendingIntent (ctx, "backgroundsync"));
	}
	
	
	public static void setOneTimeAlarm(Context ctx, int inSeconds, String message) {
	    AlarmManager am = (AlarmManager)ctx.getSystemService
	        (Context.ALARM_SERVICE);

	    PendingIntent pendingIntent = createPendingIntent(ctx, message);
	    // The delay is multiplied as an int before it is added to the long clock, so inSeconds
	    // above 2147483 overflows. For example, 1 second gives now + 1000 ms.
	    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 
	        (1000 * inSeconds), pendingIntent);
	 }
	
	
	public static void setRepeatAlarm(Context ctx, int inSeconds, String message) {
	    AlarmManager am = (AlarmManager)ctx.getSystemService
	        (Context.ALARM_SERVICE);

	    PendingIntent pendingIntent = createPendingIntent(ctx, message);
	     long rptTime = System.currentTimeMillis() + (1000*inSeconds);

	    // Inexact repeating lets the system batch the alarm with others. The first run comes one
	    // interval from now, not immediately.
	    am.setInexactRepeating(AlarmManager.RTC_WAKEUP, rptTime, 1000 * inSeconds,
	      pendingIntent);
	    
	    Boolean showNotifications = PreferenceManager.getDefaultSharedPreferences(ctx)
				.getBoolean(ctx.getString(R.string.cfg_show_notifications), false);
		if(showNotifications)
	       Toast.makeText(ctx,"Repeating alarm set",Toast.LENGTH_SHORT).show();
	 }
	
	private static PendingIntent createPendingIntent (Context context, String message) {
	    Intent intent = new Intent(context, FeedSyncReceiver.class);
	    intent.putExtra("message", message);
	    // Android ignores extras when it compares PendingIntents: the action keeps each message's alarm apart.
	    intent.setAction(message);

	    // Request code 0 and FLAG_UPDATE_CURRENT reuse a matching PendingIntent and refresh its
	    // extras, which is what lets cancel find the repeating alarm again.
	    return PendingIntent.getBroadcast (context, 0, intent, 
	        PendingIntent.FLAG_UPDATE_CURRENT);
	 }
	
}
