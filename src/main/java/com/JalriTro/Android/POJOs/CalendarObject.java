/*
 * One calendar entry as mapped from the JSON of the calendar request: title, description, start
 * and end as Date, the eclass id, and the type and id of the item it refers to. That item is
 * nested as associated_item.
 */
package com.JalriTro.Android.POJOs;

import java.util.Date;

public class CalendarObject {

	private String title;
	private String description;
	private Date start_at;
	private Date end_at;
	private int eclass_id;
	/**
	 * item_type and item_id name the referenced item. If the JSON has no associated_item key, that
	 * field stays null.
	 */
	private String item_type;
	private int item_id;
	private Item associated_item;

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

	public Date getStart_at() {
		return start_at;
	}

	public void setStart_at(Date start_at) {
		this.start_at = start_at;
	}

	public Date getEnd_at() {
		return end_at;
	}

	public void setEnd_at(Date end_at) {
		this.end_at = end_at;
	}

	public int getEclass_id() {
		return eclass_id;
	}

	public void setEclass_id(int eclass_id) {
		this.eclass_id = eclass_id;
	}

	public String getItem_type() {
		return item_type;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public Item getAssociated_item() {
		return associated_item;
	}

	public void setAssociated_item(Item associated_item) {
		this.associated_item = associated_item;
	}

}
