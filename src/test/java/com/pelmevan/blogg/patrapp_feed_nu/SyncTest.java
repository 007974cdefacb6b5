/*
 * Robolectric tests of the feed sync, started by setting a one-time alarm with a message and
 * firing it through AppTestSupport.fire, which waits for the sync thread. With the local site
 * serving the sample feed, the posts land in DataHelper and a notification counts the unread ones.
 */
package com.pelmevan.blogg.patrapp_feed_nu;

import static com.pelmevan.blogg.patrapp_feed_nu.AppTestSupport.alarms;
import static com.pelmevan.blogg.patrapp_feed_nu.AppTestSupport.fire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.pelmevan.blogg.Data.DataHelper;
import com.pelmevan.blogg.RSS.RSSItem;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final DataHelper dh = DataHelper.getDataHelper(app);
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	private HttpServer site;

	@After
	public void stopSite() {
		if (site != null)
			site.stop(0);
	}

	private void sync(String message) throws Exception {
		// The message picks the kind of sync: backgroundsync only stores and notifies, while
		// syncnow also opens FeedList.
		Alarms.setOneTimeAlarm(app, 1, message);
		fire(alarms().get(0));
	}

	@Test
	public void backgroundSyncStoresNewPostsAndUpdatesKnownOnes() throws Exception {
		site = AppTestSupport.startSite("src/test/resources/feed.xml", "1.0.0");
		sync("backgroundsync");

		// The sample feed holds two posts; newest first, index 0 is the second one.
		List<RSSItem> posts = dh.selectBlogs(false, 10);
		assertEquals(2, posts.size());
		RSSItem second = posts.get(0);
		assertEquals("Second post", second.getTitle());
		assertEquals("The second post, in short.", second.getDescription());
		assertEquals("http://localhost:8642/second-post", second.getLink());
		assertEquals("Notes", second.getCategory());
		// The feed's RFC 822 pubDate, parsed to epoch milliseconds.
		assertEquals(1796752800000L, second.getPubDate().getTime());
		assertEquals("<p>The second post, in full.</p>", second.getFullContent());
		assertEquals("2 unread posts", notifications.getAllNotifications().get(0).tickerText);
		// A background sync starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		// The broadcast stays open while the sync thread works, and is finished when it ends.
		BroadcastReceiver receiver = shadowOf(app).getRegisteredReceivers().get(0).getBroadcastReceiver();
		assertTrue(shadowOf(receiver).wentAsync());
		assertTrue(shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone());

		// Marks the post read and clears notifications, then syncs the same feed again.
		dh.updateIsReadFromId(second.getId(), true);
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		sync("backgroundsync");
		// Same links, so the second sync updates: still two rows, the read flag kept, and no
		// notification posted.
		assertEquals(2, dh.countAllItems());
		assertTrue(dh.getPostById(second.getId()).isRead());
		assertTrue(notifications.getAllNotifications().isEmpty());
	}

	@Test
	public void syncNowOpensTheListWhenDone() throws Exception {
		site = AppTestSupport.startSite("src/test/resources/feed.xml", "1.0.0");
		sync("syncnow");
		// syncnow stores the same two posts and then starts FeedList.
		assertEquals(2, dh.countAllItems());
		assertEquals(FeedList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void siteDownStoresNothing() throws Exception {
		// No server was started, so the fetch fails and nothing is stored, notified or opened.
		sync("backgroundsync");
		assertEquals(0, dh.countAllItems());
		assertTrue(notifications.getAllNotifications().isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
