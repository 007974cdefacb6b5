package com.pelmevan.blogg.Data;

import android.content.Context;

import com.pelmevan.blogg.patrapp_feed_nu.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

/** Asks the blog's site whether a newer version of the app exists. */
public class MobilizeAPI {
	private static MobilizeAPI instans = null;
	private final Context appContext;

	private MobilizeAPI(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized MobilizeAPI Instans(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (instans == null || instans.appContext != app)
			instans = new MobilizeAPI(app);
		return instans;
	}

	/**
	 * Sends the installed version to the site. Returns null when the site knows nothing newer or does not
	 * answer, else {level, installed version, newest version}, level being "major", "minor" or "micro".
	 */
	public String[] GetVersion(String versionName) {
		try {
			URL url = new URL(appContext.getString(R.string.main_domain)
					+ appContext.getString(R.string.version_uri_postfix) + URLEncoder.encode(versionName, "UTF-8"));
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			String answer = in.readLine();
			in.close();
			if (answer == null || answer.trim().length() == 0)
				return null;
			String[] versions = answer.trim().split(";");
			return versions.length >= 3 ? versions : null;
		} catch (Exception e) {
			Logger.Log(appContext, "Version check failed - " + e.getMessage());
			return null;
		}
	}
}
