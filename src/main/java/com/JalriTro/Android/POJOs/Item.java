package com.JalriTro.Android.POJOs;

import java.util.List;

/**
 * The item an activity or a calendar object points to (updatable_item, associated_item).
 */
public class Item {

	private String title;
	private List<Link> links;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

}
