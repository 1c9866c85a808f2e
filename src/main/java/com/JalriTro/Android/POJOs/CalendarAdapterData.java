/*
 * A plain holder with no logic: each setter stores its argument and each getter returns it
 * unchanged.
 */
package com.JalriTro.Android.POJOs;

/**
 * One row of CalendarAdapter: a day header, or a calendar item with its link and colour.
 */
public class CalendarAdapterData {

	/**
	 * Defaults to false, so a row is an item row unless setIsHeader(true) is called. Header rows
	 * use headerTitle, and item rows use the other fields.
	 */
	private boolean isHeader = false;
	private String headerTitle;
	private CalendarObject calendarObject;
	private String url;
	private int color;

	public boolean getIsHeader() {
		return isHeader;
	}

	public void setIsHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}

	public CalendarObject getCalendarObject() {
		return calendarObject;
	}

	public void setCalendarObject(CalendarObject calendarObject) {
		this.calendarObject = calendarObject;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

}
