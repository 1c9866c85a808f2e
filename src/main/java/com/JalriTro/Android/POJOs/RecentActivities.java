/*
 * Wrapper for the recent activity feed, whose items array holds Activity entries.
 */
package com.JalriTro.Android.POJOs;

import java.util.List;

public class RecentActivities {

	private List<Activity> items;

	public List<Activity> getItems() {
		return items;
	}

	public void setItems(List<Activity> items) {
		this.items = items;
	}

}
