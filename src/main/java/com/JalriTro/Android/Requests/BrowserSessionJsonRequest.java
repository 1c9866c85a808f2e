/*
 * Asks the server for a browser session with an authenticated POST that has no body. The returned
 * session id is mapped into BrowserSession.
 */
package com.JalriTro.Android.Requests;

import com.JalriTro.Android.HaikuAPI;
import com.JalriTro.Android.POJOs.BrowserSession;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

public class BrowserSessionJsonRequest extends SpringAndroidSpiceRequest<BrowserSession> {

	public BrowserSessionJsonRequest() {
		super(BrowserSession.class);
	}

	@Override
	public BrowserSession loadDataFromNetwork() throws Exception {
		// create headers
		HttpHeaders headers = new HttpHeaders();
		// The auth header and the domain are read from HaikuAPI each time the request runs.
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		headers.setContentType(MediaType.APPLICATION_JSON);
		// build URL
		URI sessionUrl = UriComponentsBuilder.fromUriString("https://" + HaikuAPI.getDomain() + "/api/browser_sessions").build().toUri();
		// do post
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		// The HttpEntity holds headers only, so the POST writes no body even though a JSON
		// Content-Type is set. An error status makes exchange throw.
		final ResponseEntity<BrowserSession> responseEntity = getRestTemplate().exchange(sessionUrl, HttpMethod.POST, request, BrowserSession.class);
		return responseEntity.getBody();
	}
	
}
