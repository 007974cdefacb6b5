/*
 * Receives the sync alarms that Alarms schedules. It downloads the RSS feed, stores its items
 * through DataHelper, and posts a notification when new posts arrive. onReceive stores the context
 * and DataHelper in fields, then syncRSS starts a background thread that runs loadBlogsThread,
 * getFeed and returnRes in that order. These methods share the feed, RSSItems and
 * openFeedListOnComplete fields. goAsync holds the broadcast open until that thread ends.
 */
package com.pelmevan.blogg.patrapp_feed_nu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelmevan.blogg.Data.DataHelper;
import com.pelmevan.blogg.Data.Logger;
import com.pelmevan.blogg.RSS.RSSFeed;
import com.pelmevan.blogg.RSS.RSSHandler;
import com.pelmevan.blogg.RSS.RSSItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FeedSyncReceiver extends BroadcastReceiver {
	NotificationManager nm;
	private RSSFeed feed = null;
	private String _feedUri;
	private ArrayList<RSSItem> RSSItems = new ArrayList<RSSItem>();
	private Context ctx = null;
	/**
	 * Set only for "syncnow". It makes returnRes reopen FeedList after the sync, because FeedList
	 * finished itself when the sync was requested.
	 */
	private Boolean openFeedListOnComplete = false; 

	@Override
	public void onReceive(Context context, Intent intent) {
		this.ctx = context;
		this.dh = DataHelper.getDataHelper(context);

		Logger.Log(ctx, "Repeating alarm triggered");

		// The extra is read without a null check, so every broadcast that reaches this receiver
		// must carry it. Alarms adds it to each intent it builds.
		String pushMessage = intent.getStringExtra("message");

		if (pushMessage.equals("backgroundsync")) {
			syncRSS();
		}

		if (pushMessage.equals("syncnow")) {
			this.openFeedListOnComplete = true;
			syncRSS();
		}
	}

	private void openFeedList() {
		this.openFeedListOnComplete = false;
		Intent intent = new Intent(ctx, FeedList.class);
		// A BroadcastReceiver context is not an activity, so starting an activity from it needs
		// NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	private void syncRSS() {
		Logger.Log(ctx, "Syncing rss...");

		String maindomain = ctx.getString(R.string.main_domain);
		_feedUri = maindomain + ctx.getString(R.string.feed_uri_postfix);

		Logger.Log(ctx, "FEEDURI: " + _feedUri);

		// Keeps the broadcast, and so the process, alive until the sync thread has ended.
		final PendingResult result = goAsync();
		Runnable loadBlogs = new Runnable() {
			public void run() {
				loadBlogsThread();
				result.finish();
			}
		};
		Thread thread = new Thread(null, loadBlogs, "FeedSyncBackground");
		thread.start();

	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Counts a network that is still connecting as online.
		return info != null && info.isConnectedOrConnecting();
	}
	
	private void showMessage(String title, String text) {
        nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx,0,new Intent(ctx, FeedList.class),0);

        // Tapping the notification opens FeedList, and FLAG_AUTO_CANCEL then removes it. Because
        // the id is fixed at 1, each new notification replaces the last one.
        Notification notification = new Notification(R.drawable.notice,text,System.currentTimeMillis());
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;
        notification.setLatestEventInfo(ctx, title,text,contentIntent);

        nm.notify(1, notification);
       
 }

	private DataHelper dh;

	private void loadBlogsThread() {

		Logger.Log(ctx, "Fetching...");

		try {

			// When offline, or when the feed is null, RSSItems keeps its earlier value, an empty
			// list for a new instance. Any exception is logged and swallowed.
			if (isOnline()) {
				Logger.Log(ctx, "Internet connection found");
				feed = getFeed(_feedUri);
				if (feed != null) {
					Logger.Log(ctx, "Feed is not null");
					RSSItems = feed.getAllItems();
				}
			}
		} catch (Exception e) {
			Logger.Log(ctx, "Kunde inte synca - " + e.getMessage());
		}

		// Runs in every case, so a "syncnow" request reopens the list even when the fetch failed.
		returnRes();
	}

	private RSSFeed getFeed(String urlToRssFeed) {
		try {
			// setup the url
			URL url = new URL(urlToRssFeed);

			// create the factory
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// create a parser
			SAXParser parser = factory.newSAXParser();

			// create the reader (scanner)
			XMLReader xmlreader = parser.getXMLReader();
			// external entities are not needed for a feed
			try {
				// Turns off external entity resolution so parsing a feed never loads other
				// documents. A parser that rejects these features is still used.
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// parser does not support these features
			}
			// instantiate our handler
		
			RSSHandler theRssHandler = new RSSHandler();
	
			// assign our handler
			xmlreader.setContentHandler(theRssHandler);
	
			// get our data via the url class
			InputStream stream = url.openStream();
			InputSource is = new InputSource(stream);
			// perform the synchronous parse
			try {
				xmlreader.parse(is);
			} finally {
				// Closes the connection stream even when parse throws. The exception then reaches
				// the outer catch, which returns null.
				stream.close();
			}

			// get the results - should be a fully populated RSSFeed instance,
			// or null on error
			return theRssHandler.getFeed();
		} catch (Exception ee) {
			// if we have a problem, simply return null
			Logger.Log(ctx, "Fel vid parsning av RSS... ");		
			Logger.Log(ctx, "Fel: " + ee.getMessage());		
			return null;
		}
	}

	private void returnRes() {

		if (RSSItems != null && RSSItems.size() > 0) {

			// Saves each item in feed order. addOrUpdatePost reports whether the post was new, and
			// only new posts count toward this sync.
			Integer newItemsThisSync = 0;
			
			for (int i = 0; i < RSSItems.size(); i++) {

				String title =  RSSItems.get(i).getTitle();
				String description =  RSSItems.get(i).getDescription();
				String link = RSSItems.get(i).getLink();
				String category = RSSItems.get(i).getCategory();
				Date pubdate = RSSItems.get(i).getPubDate();
				String fullContent = RSSItems.get(i).getFullContent();

				Logger.Log(ctx, "Sparar inl\ufffd\ufffdgg: " + title);

				Boolean isNew = dh.addOrUpdatePost(title, description, link, category, pubdate, fullContent);		
				
				if(isNew)
					newItemsThisSync++;

			}
			
			// Notifies only when this sync added something. The notification shows the total
			// unread count from the database, not the number added in this sync.
			if(newItemsThisSync > 0) {
				Integer newItems = dh.countUnreadItems();
				if(newItems > 0) {
					showMessage(ctx.getString(R.string.no_new_posts), String.format(ctx.getString(R.string.notice_new_messages),newItems.toString(),"tv\ufffd\ufffd"));
				}
			}

		} else {

			Logger.Log(ctx,"Fanns inga inl\ufffd\ufffdgg att spara!");

		}

		if (this.openFeedListOnComplete)
			openFeedList();
	}
}
