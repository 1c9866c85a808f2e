/*
 * One class from the user's eclasses response: its id, name and list of links.
 */
package com.JalriTro.Android.POJOs;

import java.util.List;

public class EClass {

	private int id;
	private String name;
	private List<Link> links;
	// color and hidden are set on the phone, not sent by the server
	private int color;
	/**
	 * After Jackson reads a class, hidden is false and color is 0 until code on the phone sets
	 * them.
	 */
	private boolean hidden;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

}
