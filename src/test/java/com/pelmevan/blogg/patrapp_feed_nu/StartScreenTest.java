/*
 * Robolectric tests of the start screen's version check and the screens it leads to. launch starts
 * the local site on port 8642 with a chosen newest version, or leaves it down, before building
 * StartScreen with installed version 1.0.0. The site answers major, minor or micro by the first
 * part that is newer, or nothing. stopSite frees the port after each test for the next one.
 */
package com.pelmevan.blogg.patrapp_feed_nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	private HttpServer site;

	@After
	public void stopSite() {
		// site stays null in tests that keep the site down.
		if (site != null)
			site.stop(0);
	}

	/** Launches StartScreen, version 1.0.0, against the site told the newest version; null: the site is down. */
	private StartScreen launch(String newest) throws Exception {
		if (newest != null)
			site = AppTestSupport.startSite("src/test/resources/feed.xml", newest);
		return Robolectric.buildActivity(StartScreen.class).setup().get();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the main looper's queued work so the click's effects are done before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextStarted(StartScreen start) {
		return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void upToDateShowsStartLayoutWhoseButtonsOpenTheList() throws Exception {
		StartScreen start = launch("1.0.0");
		// Equal versions get an empty answer: no dialog, and the start layout shows.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		start.findViewById(R.id.startbtn).performClick();
		assertEquals(FeedList.class.getName(), nextStarted(start));
		start.findViewById(R.id.headerButton).performClick();
		assertEquals(FeedList.class.getName(), nextStarted(start));
	}

	@Test
	public void siteDownShowsStartLayout() throws Exception {
		// With no server GetVersion fails and returns null, so the start layout shows.
		assertNotNull(launch(null).findViewById(R.id.startbtn));
	}

	@Test
	public void microUpdateCanContinueIntoTheStartLayout() throws Exception {
		// 1.0.0 against 1.0.3 first differs in the third part, a micro update; while its dialog is
		// up the start layout is not set.
		StartScreen start = launch("1.0.3");
		assertNull(start.findViewById(R.id.startbtn));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A small update is out: you have 1.0.0, the newest is 1.0.3.", shadowOf(dialog).getMessage());
		// For micro the negative button continues into the start layout.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(start.findViewById(R.id.startbtn));
	}

	@Test
	public void majorUpdateOffersQuitInsteadOfContinue() throws Exception {
		// 2.0 differs in the first part, a major update; its missing third part counts as 0.
		StartScreen start = launch("2.0");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A major update is out: you have 1.0.0, the newest is 2.0. Please update the app.", shadowOf(dialog).getMessage());
		assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(start.isFinishing());
		assertNull(start.findViewById(R.id.startbtn));
	}

	@Test
	public void minorUpdateStoreAndWebsiteOpenTheUpdatePage() throws Exception {
		// 1.1.0 first differs in the second part, a minor update.
		StartScreen start = launch("1.1.0");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("An update is out: you have 1.0.0, the newest is 1.1.0. Please update the app.", shadowOf(dialog).getMessage());
		// Neutral opens the market page and positive opens the web page, both on main_domain, and
		// the screen then finishes.
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("http://localhost:8642/app/market", shadowOf(start).getNextStartedActivity().getDataString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://localhost:8642/app/web", shadowOf(start).getNextStartedActivity().getDataString());
		assertTrue(start.isFinishing());
	}

	@Test
	public void startMenuOpensSettingsAndSetsSyncNowAlarm() throws Exception {
		StartScreen start = launch("1.0.0");
		shadowOf(start).clickMenuItem(R.id.settings);
		assertEquals(Preferences.class.getName(), nextStarted(start));
		shadowOf(start).clickMenuItem(R.id.syncnow);
		assertEquals("syncnow", AppTestSupport.message(AppTestSupport.alarms().get(0)));
	}

	@Test
	public void adViewShowsOnlyForAdPages() {
		WebView ad = new WebView(RuntimeEnvironment.getApplication());
		Chrome chrome = new Chrome();
		// Chrome is driven directly: a title such as mobilize-ad 42 shows the view, and Page not
		// found hides it.
		chrome.onReceivedTitle(ad, "mobilize-ad 42");
		assertEquals(View.VISIBLE, ad.getVisibility());
		chrome.onReceivedTitle(ad, "Page not found");
		assertEquals(View.GONE, ad.getVisibility());
	}
}
