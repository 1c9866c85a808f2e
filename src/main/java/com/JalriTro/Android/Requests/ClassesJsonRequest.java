/*
 * Fetches the user's classes with an authenticated GET on the eclasses path and maps the JSON body
 * into EClasses. The call runs on the spice service's worker thread.
 */
package com.JalriTro.Android.Requests;

import com.JalriTro.Android.HaikuAPI;
import com.JalriTro.Android.POJOs.EClasses;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

public class ClassesJsonRequest extends SpringAndroidSpiceRequest<EClasses> {

	public ClassesJsonRequest() {
		super(EClasses.class);
	}

	@Override
	public EClasses loadDataFromNetwork() throws Exception {
		// create headers
		HttpHeaders headers = new HttpHeaders();
		// The auth header and the domain come from HaikuAPI at the moment the request runs.
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		headers.setContentType(MediaType.APPLICATION_JSON);
		// build URL
		URI classesUrl = UriComponentsBuilder.fromUriString("https://" + HaikuAPI.getDomain() + "/api/user/eclasses").build().toUri();
		// do get
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		// The EClasses converter is chosen by the response class. An error status makes exchange
		// throw, which RoboSpice reports as a request failure.
		final ResponseEntity<EClasses> responseEntity = getRestTemplate().exchange(classesUrl, HttpMethod.GET, request, EClasses.class);
		return responseEntity.getBody();
	}
	
}
