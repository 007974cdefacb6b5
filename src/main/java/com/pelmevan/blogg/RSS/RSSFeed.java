package com.pelmevan.blogg.RSS;

import java.util.ArrayList;

/** The items of one parsed feed. */
public class RSSFeed {
	private ArrayList<RSSItem> items = new ArrayList<RSSItem>();

	void addItem(RSSItem item) {
		items.add(item);
	}

	public ArrayList<RSSItem> getAllItems() {
		return items;
	}
}
