/*
 * Holds one entry of RecentActivities as Jackson reads it from JSON, mapping each getter/setter
 * pair to a key of the same name, such as eclass_id.
 */
package com.JalriTro.Android.POJOs;

public class Activity {

	private int eclass_id;
	private String updatable_type;
	private int updatable_id;
	/**
	 * A nested JSON object, mapped into Item's title and links.
	 */
	private Item updatable_item;

	public int getEclass_id() {
		return eclass_id;
	}

	public void setEclass_id(int eclass_id) {
		this.eclass_id = eclass_id;
	}

	public String getUpdatable_type() {
		return updatable_type;
	}

	public void setUpdatable_type(String updatable_type) {
		this.updatable_type = updatable_type;
	}

	public int getUpdatable_id() {
		return updatable_id;
	}

	public void setUpdatable_id(int updatable_id) {
		this.updatable_id = updatable_id;
	}

	public Item getUpdatable_item() {
		return updatable_item;
	}

	public void setUpdatable_item(Item updatable_item) {
		this.updatable_item = updatable_item;
	}

}
