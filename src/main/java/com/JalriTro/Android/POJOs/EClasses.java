/*
 * Wrapper for the eclasses response; items holds one EClass per class.
 */
package com.JalriTro.Android.POJOs;

import java.util.List;

public class EClasses {

	private List<EClass> items;

	public List<EClass> getItems() {
		return items;
	}

	public void setItems(List<EClass> items) {
		this.items = items;
	}

}
