/*
 * A user as mapped from JSON, carrying only its numeric id.
 */
package com.JalriTro.Android.POJOs;

public class User {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
