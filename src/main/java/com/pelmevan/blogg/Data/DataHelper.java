/*
 * Stores the app's posts in one SQLite table and turns rows back into RSSItem objects.
 * getDataHelper hands out one helper per application context, and addOrUpdatePost writes a parsed
 * post keyed by its unique link. The select and setRead paths read posts newest first or flip
 * their read flag.
 */
package com.pelmevan.blogg.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmevan.blogg.RSS.RSSItem;

import java.util.ArrayList;
import java.util.Date;

/** The app's store of posts: one SQLite table, one instance per application. */
public class DataHelper extends SQLiteOpenHelper {
	private static final String TABLE = "posts";
	private static final String[] COLUMNS = {"id", "title", "description", "link", "category", "pubdate", "fullcontent", "isread"};
	private static DataHelper instance = null;
	private final Context appContext;

	private DataHelper(Context appContext) {
		super(appContext, "blogg.db", null, 1);
		this.appContext = appContext;
	}

	public static synchronized DataHelper getDataHelper(Context ctx) {
		Context app = ctx.getApplicationContext();
		// Compared by identity, so a new Application, as each Robolectric test gets, builds a
		// fresh helper.
		if (instance == null || instance.appContext != app)
			instance = new DataHelper(app);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// link is UNIQUE and is the key that addOrUpdatePost matches on; isread defaults to 0, so
		// new posts are unread.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT, "
				+ "link TEXT UNIQUE, category TEXT, pubdate INTEGER, fullcontent TEXT, isread INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores a post it does not know (by link) and returns true; updates a known one, keeping its read flag. */
	public synchronized boolean addOrUpdatePost(String title, String description, String link, String category,
			Date pubdate, String fullContent) {
		// isread is left out, so an update keeps a post's read flag and an insert gets the default
		// 0.
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("description", description);
		values.put("category", category);
		// pubdate must not be null; it is stored as epoch milliseconds.
		values.put("pubdate", pubdate.getTime());
		values.put("fullcontent", fullContent);
		SQLiteDatabase db = getWritableDatabase();
		// When a row with this link exists it is rewritten and false is returned, so syncing the
		// same feed twice adds no rows.
		if (db.update(TABLE, values, "link = ?", new String[] {link}) > 0)
			return false;
		values.put("link", link);
		db.insert(TABLE, null, values);
		return true;
	}

	public ArrayList<RSSItem> selectBlogs(boolean hideRead, int count) {
		return select(hideRead ? "isread = 0" : null, null, count);
	}

	public RSSItem getPostById(int id) {
		ArrayList<RSSItem> found = select("id = ?", new String[] {String.valueOf(id)}, 1);
		// null when no row has that id.
		return found.isEmpty() ? null : found.get(0);
	}

	public int countAllItems() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
	}

	public int countUnreadItems() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "isread = 0");
	}

	public void updateIsReadFromId(int id, boolean isRead) {
		setRead(isRead, "id = ?", new String[] {String.valueOf(id)});
	}

	public void markAllAsRead() {
		// A null where clause updates every row.
		setRead(true, null, null);
	}

	private void setRead(boolean isRead, String where, String[] args) {
		ContentValues values = new ContentValues();
		values.put("isread", isRead ? 1 : 0);
		getWritableDatabase().update(TABLE, values, where, args);
	}

	public void deleteAllBlogs() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	private ArrayList<RSSItem> select(String where, String[] args, int count) {
		ArrayList<RSSItem> items = new ArrayList<RSSItem>();
		// Columns are read by index in COLUMNS order; pubdate DESC with count as LIMIT makes
		// selectBlogs(false, 1) return the newest post.
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, where, args, null, null, "pubdate DESC", String.valueOf(count));
		while (c.moveToNext()) {
			RSSItem item = new RSSItem();
			item.setId(c.getInt(0));
			item.setTitle(c.getString(1));
			item.setDescription(c.getString(2));
			item.setLink(c.getString(3));
			item.setCategory(c.getString(4));
			item.setPubDate(new Date(c.getLong(5)));
			item.setFullContent(c.getString(6));
			// Only the stored value 1 reads as read.
			item.setRead(c.getInt(7) == 1);
			items.add(item);
		}
		c.close();
		return items;
	}
}
