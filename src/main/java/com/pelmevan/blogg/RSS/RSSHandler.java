/*
 * Builds an RSSFeed from the items of an RSS 2.0 feed as a SAX parser walks it. startElement opens
 * an RSSItem on each item tag and characters collects text. endElement stores the trimmed text in
 * the matching field or, on the closing item tag, adds the item to the feed.
 */
package com.pelmevan.blogg.RSS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads the items of an RSS 2.0 feed. Names come as qName: the reader is not namespace-aware. */
public class RSSHandler extends DefaultHandler {
	/**
	 * Locale.US lets the English day and month names parse whatever the device locale is.
	 */
	private final SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	private RSSFeed feed = new RSSFeed();
	private RSSItem item = null;
	private StringBuilder text = new StringBuilder();

	public RSSFeed getFeed() {
		return feed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		if (qName.equals("item"))
			item = new RSSItem();
		// Cleared on every start tag so each field gets only its own text.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Tags outside an item, such as the channel's own title, are ignored.
		if (item == null)
			return;
		String value = text.toString().trim();
		if (qName.equals("item")) {
			feed.addItem(item);
			item = null;
		} else if (qName.equals("title")) {
			item.setTitle(value);
		} else if (qName.equals("description")) {
			item.setDescription(value);
		} else if (qName.equals("link")) {
			item.setLink(value);
		} else if (qName.equals("category")) {
			item.setCategory(value);
		} else if (qName.equals("content:encoded")) {
			item.setFullContent(value);
		} else if (qName.equals("pubDate")) {
			try {
				item.setPubDate(rfc822.parse(value));
			} catch (ParseException e) {
				// keeps the time it was read
			}
		}
	}
}
