/*
 * Matches a JSON body whose items array holds the announcements.
 */
package com.JalriTro.Android.POJOs;

import java.util.List;

public class Announcements {

	private List<Announcement> items;

	public List<Announcement> getItems() {
		return items;
	}

	public void setItems(List<Announcement> items) {
		this.items = items;
	}

}
