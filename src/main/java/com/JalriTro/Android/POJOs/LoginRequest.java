/*
 * Pairs a token string with the User it belongs to, as mapped from JSON by Jackson.
 */
package com.JalriTro.Android.POJOs;

public class LoginRequest {

	private String token;
	private User user;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
