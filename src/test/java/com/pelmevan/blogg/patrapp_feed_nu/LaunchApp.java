package com.pelmevan.blogg.patrapp_feed_nu;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in Robolectric, its host here, against the stand-in site (stubs/BlogSite.java), which
 * serves -Dfeed (the sample feed by default) and is told -Dnewest (by default the installed 1.0.0).
 * Prints what StartScreen shows; from its start layout it goes on as a user would: the start menu's
 * "Sync now", the notification, and the post list that the sync opens. The README shows the command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		HttpServer site = AppTestSupport.startSite(System.getProperty("feed", "src/test/resources/feed.xml"), System.getProperty("newest", "1.0.0"));
		try {
			StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null) {
				System.out.println("StartScreen shows the update dialog: " + shadowOf(dialog).getMessage());
				for (int button : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE})
					System.out.println("  button: " + dialog.getButton(button).getText());
				return;
			}
			System.out.println("StartScreen shows the start layout, button: " + ((Button) start.findViewById(R.id.startbtn)).getText());

			System.out.println("Start menu: Sync now");
			shadowOf(start).clickMenuItem(R.id.syncnow);
			AppTestSupport.fire(AppTestSupport.alarms().get(0));
			Application app = RuntimeEnvironment.getApplication();
			for (Notification notice : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
				System.out.println("Notification: " + notice.tickerText);

			FeedList list = Robolectric.buildActivity(FeedList.class, shadowOf(app).getNextStartedActivity()).setup().get();
			ListView posts = list.getListView();
			System.out.println("FeedList shows " + posts.getAdapter().getCount() + " posts (* unread):");
			for (int i = 0; i < posts.getAdapter().getCount(); i++) {
				View row = posts.getAdapter().getView(i, null, posts);
				TextView title = row.findViewById(R.id.t_blog_name), date = row.findViewById(R.id.t_blog_date);
				System.out.println((title.getTypeface() == null ? "    " : "  * ") + date.getText() + "  " + title.getText());
			}
		} finally {
			site.stop(0);
		}
	}
}
