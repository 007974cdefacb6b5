/*
 * Carries one post's fields, filled by RSSHandler while parsing or by DataHelper from a stored
 * row; it has only plain getters and setters.
 */
package com.pelmevan.blogg.RSS;

import java.util.Date;

/** One post of the feed, as parsed or as stored. */
public class RSSItem {
	/**
	 * Database row id; stays 0 for an item that was only parsed.
	 */
	private int id;
	private String title;
	private String description;
	private String link;
	private String category;
	/**
	 * Defaults to the item's creation time, which a parsed item keeps when its pubDate is missing
	 * or unreadable.
	 */
	private Date pubDate = new Date();
	private String fullContent;
	private boolean read;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public Date getPubDate() { return pubDate; }
	public void setPubDate(Date pubDate) { this.pubDate = pubDate; }
	public String getFullContent() { return fullContent; }
	public void setFullContent(String fullContent) { this.fullContent = fullContent; }
	public boolean isRead() { return read; }
	public void setRead(boolean read) { this.read = read; }
}
