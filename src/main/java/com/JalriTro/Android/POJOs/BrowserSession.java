/*
 * Result of the browser session POST, carrying only the session id string.
 */
package com.JalriTro.Android.POJOs;

public class BrowserSession {

	private String _session_id;

	public String get_session_id() {
		return _session_id;
	}

	public void set_session_id(String _session_id) {
		this._session_id = _session_id;
	}

}
