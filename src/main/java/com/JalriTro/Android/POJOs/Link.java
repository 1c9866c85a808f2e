/*
 * A single link of an item or class, holding only its href string.
 */
package com.JalriTro.Android.POJOs;

public class Link {

	private String href;

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

}
