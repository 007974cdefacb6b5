package com.pelmevan.blogg.Data;

import android.content.Context;
import android.util.Log;

/** Writes the app's log lines to Android's log, tagged with the app's package. */
public class Logger {
	public static void Log(Context ctx, String message) {
		Log.d(ctx.getPackageName(), message);
	}
}
