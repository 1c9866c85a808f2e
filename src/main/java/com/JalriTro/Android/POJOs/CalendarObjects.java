/*
 * Wrapper for the calendar response; its items array becomes the list of CalendarObject.
 */
package com.JalriTro.Android.POJOs;

import java.util.List;

public class CalendarObjects {

	private List<CalendarObject> items;

	public List<CalendarObject> getItems() {
		return items;
	}

	public void setItems(List<CalendarObject> items) {
		this.items = items;
	}

}
