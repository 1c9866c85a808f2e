/*
 * A row model with title, description, link and colour. For activity rows it also holds the
 * Activity the row came from.
 */
package com.JalriTro.Android.POJOs;

/**
 * One row of DataListViewAdapter (announcements and recent activity).
 */
public class DataListViewAdapterData {

	private String title;
	private String description;
	private String url;
	private int color;
	/**
	 * activity stays null unless it is set, so code reading a row built from an announcement must
	 * not expect it.
	 */
	private Activity activity;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
