/*
 * Robolectric tests of the post list and the post screen, driven by posts written straight into
 * DataHelper. store writes dated sample posts, launch builds a FeedList, and row, title, bold and
 * icon read one adapter row the way the list draws it. Each test stores its posts before
 * launching.
 */
package com.pelmevan.blogg.patrapp_feed_nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevan.blogg.Data.DataHelper;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {
	/**
	 * Bound to the test's Application, so each test gets a fresh helper; the tests rely on the
	 * table starting empty.
	 */
	private final DataHelper dh = DataHelper.getDataHelper(RuntimeEnvironment.getApplication());

	/** Stores "Post N", dated noon of day N of January 2026. */
	private void store(int day) {
		// Each day has its own link, so each call inserts a row; month 0 is January, so store(3)
		// is dated 2026-01-03 12:00.
		dh.addOrUpdatePost("Post " + day, "Short " + day, "http://localhost:8642/" + day, "News",
				new GregorianCalendar(2026, 0, day, 12, 0).getTime(), "<p>Content " + day + "</p>");
	}

	private FeedList launch() {
		return Robolectric.buildActivity(FeedList.class).setup().get();
	}

	private View row(FeedList list, int position) {
		ListView view = list.getListView();
		// Asks the adapter for a new row view, not a recycled one, so its text, typeface and icon
		// can be read.
		return view.getAdapter().getView(position, null, view);
	}

	private String title(View row) {
		return ((TextView) row.findViewById(R.id.t_blog_name)).getText().toString();
	}

	private boolean bold(View row) {
		Typeface typeface = ((TextView) row.findViewById(R.id.t_blog_name)).getTypeface();
		return typeface != null && typeface.getStyle() == Typeface.BOLD;
	}

	private int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
	}

	private int visibility(FeedList list, int id) {
		return list.findViewById(id).getVisibility();
	}

	@Test
	public void listShowsTenNewestFirstUnreadInBold() {
		// Eleven posts, one more than the ten the list shows, so the oldest, Post 1, drops out.
		for (int day = 1; day <= 11; day++)
			store(day);
		// selectBlogs(false, 1) gives the newest, Post 11, which becomes the one read post.
		dh.updateIsReadFromId(dh.selectBlogs(false, 1).get(0).getId(), true);
		FeedList list = launch();

		assertEquals(10, list.getListView().getAdapter().getCount());
		// Newest first: row 0 is Post 11, plain with arrow1 as read; row 1 is Post 10, bold with
		// bullet2 as unread; row 9 is Post 2.
		View read = row(list, 0), unread = row(list, 1);
		assertEquals("Post 11", title(read));
		assertEquals("2026-01-11 12:00", ((TextView) read.findViewById(R.id.t_blog_date)).getText().toString());
		assertFalse(bold(read));
		assertEquals(R.drawable.arrow1, icon(read));
		assertEquals("Post 10", title(unread));
		assertTrue(bold(unread));
		assertEquals(R.drawable.bullet2, icon(unread));
		assertEquals("Post 2", title(row(list, 9)));
		assertEquals(View.GONE, visibility(list, R.id.no_items_at_all));
	}

	@Test
	public void hideReadLeavesReadPostsOutAndTheEmptyListSaysWhy() {
		FeedList empty = launch();
		assertEquals(View.VISIBLE, visibility(empty, R.id.no_items_at_all));
		assertEquals(View.GONE, visibility(empty, R.id.no_unread_items));

		store(1);
		store(2);
		// Post 2, the newest, is marked read, so with hide_read on only Post 1 is listed.
		dh.updateIsReadFromId(dh.selectBlogs(false, 1).get(0).getId(), true);
		// The empty activity serves only as a Context; commit writes at once so the next launch
		// sees hide_read.
		PreferenceManager.getDefaultSharedPreferences(empty).edit().putBoolean("hide_read", true).commit();
		FeedList list = launch();
		assertEquals(1, list.getListView().getAdapter().getCount());
		assertEquals("Post 1", title(row(list, 0)));

		dh.markAllAsRead();
		// After the sync item the list shows no rows, and because posts exist but all are read it
		// shows the no-unread view, not the no-items one.
		shadowOf(list).clickMenuItem(R.id.sync);
		assertEquals(0, list.getListView().getAdapter().getCount());
		assertEquals(View.GONE, visibility(list, R.id.no_items_at_all));
		assertEquals(View.VISIBLE, visibility(list, R.id.no_unread_items));
	}

	/** Clicks the list's first post and opens the screen that the click asks for. */
	private ShowDescription openFirst() {
		FeedList list = launch();
		shadowOf(list.getListView()).performItemClick(0);
		Intent open = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(ShowDescription.class, open).setup().get();
	}

	private String page(ShowDescription post) {
		return shadowOf((WebView) post.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void clickOpensThePostWhichIsMarkedReadAndShown() {
		store(1);
		ShowDescription post = openFirst();

		// Opening the post marks it read in the database.
		assertTrue(dh.selectBlogs(false, 1).get(0).isRead());
		String html = page(post);
		// The page shows the bold title, then the date as yyyy-MM-dd HH:mm, then the full content.
		assertTrue(html, html.contains("<strong>Post 1</strong><br />2026-01-01 12:00<br /><br /><p>Content 1</p>"));
		assertTrue(html, html.contains("<a href=\"http://localhost:8642/1\">Read the post on the blog</a>"));
		post.findViewById(R.id.back_btn).performClick();
		assertEquals(FeedList.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void postTitleAndLinkShowAsTextAndOnlyThePagesOwnScriptsRun() {
		// The title and link hold &, < and a query string, to check that the page escapes them.
		dh.addOrUpdatePost("Fish & chips <3", "Short", "http://localhost:8642/?p=1&c=2", "News", new Date(), "<p>Content</p>");
		String html = page(openFirst());
		assertTrue(html, html.contains("<strong>Fish &amp; chips &lt;3</strong>"));
		assertTrue(html, html.contains("<a href=\"http://localhost:8642/?p=1&amp;c=2\">"));
		assertTrue(html, html.contains("<meta http-equiv=\"Content-Security-Policy\" content=\"script-src file:\" />"));
	}

	@Test
	public void menuMarksAllReadAndDeletesAll() {
		store(1);
		store(2);
		FeedList list = launch();
		shadowOf(list).clickMenuItem(R.id.mark_as_read);
		assertEquals(0, dh.countUnreadItems());
		assertEquals(R.drawable.arrow1, icon(row(list, 0)));

		shadowOf(list).clickMenuItem(R.id.delete_all);
		assertEquals(0, dh.countAllItems());
		assertEquals(0, list.getListView().getAdapter().getCount());
		assertEquals(View.VISIBLE, visibility(list, R.id.no_items_at_all));
	}
}
