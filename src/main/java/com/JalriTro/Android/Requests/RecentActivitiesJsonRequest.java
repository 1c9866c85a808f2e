/*
 * Fetches the recent-activities feed with an authenticated GET to the feeds endpoint and returns
 * the JSON reply parsed into RecentActivities. The auth value and domain are fetched from HaikuAPI
 * each time the request runs, not at construction.
 */
package com.JalriTro.Android.Requests;

import com.JalriTro.Android.HaikuAPI;
import com.JalriTro.Android.POJOs.RecentActivities;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

public class RecentActivitiesJsonRequest extends SpringAndroidSpiceRequest<RecentActivities> {

	public RecentActivitiesJsonRequest() {
		super(RecentActivities.class);
		// Priority 0 is the highest RoboSpice defines, so when several requests are waiting this
		// one is taken ahead of those left at the default priority.
		this.setPriority(0);
	}

	@Override
	public RecentActivities loadDataFromNetwork() throws Exception {
		// create headers
		HttpHeaders headers = new HttpHeaders();
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		headers.setContentType(MediaType.APPLICATION_JSON);
		// build URL
		URI recentActivitiesUrl = UriComponentsBuilder.fromUriString("https://" + HaikuAPI.getDomain() + "/api/feeds/recent_activities").build().toUri();
		// do get
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		final ResponseEntity<RecentActivities> responseEntity = getRestTemplate().exchange(recentActivitiesUrl, HttpMethod.GET, request, RecentActivities.class);
		return responseEntity.getBody();
	}
	
}
