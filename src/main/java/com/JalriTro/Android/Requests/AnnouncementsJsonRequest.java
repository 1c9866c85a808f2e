/*
 * Fetches the announcements feed for RoboSpice. loadDataFromNetwork runs on the spice service's
 * worker thread, sends an authenticated GET and maps the JSON body into Announcements.
 */
package com.JalriTro.Android.Requests;

import com.JalriTro.Android.HaikuAPI;
import com.JalriTro.Android.POJOs.Announcements;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

public class AnnouncementsJsonRequest extends SpringAndroidSpiceRequest<Announcements> {

	public AnnouncementsJsonRequest() {
		super(Announcements.class);
	}

	@Override
	public Announcements loadDataFromNetwork() throws Exception {
		// create headers
		HttpHeaders headers = new HttpHeaders();
		// The auth header and the domain are read from HaikuAPI when the request runs, not when it
		// is built.
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		headers.setContentType(MediaType.APPLICATION_JSON);
		// build URL
		URI announcementsUrl = UriComponentsBuilder.fromUriString("https://" + HaikuAPI.getDomain() + "/api/feeds/announcements").build().toUri();
		// do get
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		// exchange maps the body with the template's message converters. An error status makes it
		// throw, and RoboSpice reports that as a failed request.
		final ResponseEntity<Announcements> responseEntity = getRestTemplate().exchange(announcementsUrl, HttpMethod.GET, request, Announcements.class);
		// Returns null when the response has no body.
		return responseEntity.getBody();
	}
	
}
