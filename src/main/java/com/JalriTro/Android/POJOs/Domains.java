/*
 * Wrapper for the domain lookup response, whose items array lists Domain entries.
 */
package com.JalriTro.Android.POJOs;

import java.util.List;

public class Domains {

	private List<Domain> items;

	public List<Domain> getItems() {
		return items;
	}

	public void setItems(List<Domain> items) {
		this.items = items;
	}

}
