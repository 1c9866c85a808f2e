/*
 * One announcement from the feed: the id of its eclass and its detail text.
 */
package com.JalriTro.Android.POJOs;

public class Announcement {

	private int eclass_id;
	private String detail;

	public int getEclass_id() {
		return eclass_id;
	}

	public void setEclass_id(int eclass_id) {
		this.eclass_id = eclass_id;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
