/*
 * Logs in by POSTing the static email and password as a JSON object to the sessions endpoint, and
 * maps the JSON reply to a LoginRequest. The two static fields are shared by every instance. They
 * are read only when RoboSpice calls loadDataFromNetwork, so they must be set before the request
 * executes.
 */
package com.JalriTro.Android.Requests;

import com.JalriTro.Android.HaikuAPI;
import com.JalriTro.Android.POJOs.LoginRequest;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.util.UriComponentsBuilder;

public class LoginJsonRequest extends SpringAndroidSpiceRequest<LoginRequest> {

	/**
	 * Both start empty, so if they are never set the body is sent with empty username and password
	 * values.
	 */
	public static String email = "";
	public static String password = "";

	public LoginJsonRequest() {
		super(LoginRequest.class);
	}

	@Override
	public LoginRequest loadDataFromNetwork() throws Exception {
		// create headers
		HttpHeaders headers = new HttpHeaders();
		headers.add("x-haiku-auth", "YOUR_HAIKU_AUTH_KEY");
		headers.setContentType(MediaType.APPLICATION_JSON);
		// build URL; the credentials go in the JSON body, not in the URL
		URI url = UriComponentsBuilder.fromUriString("https://" + HaikuAPI.getDomain() + "/api/sessions").build().toUri();
		Map<String, String> credentials = new HashMap<String, String>();
		credentials.put("username", email);
		credentials.put("password", password);
		// do post
		HttpEntity<?> request = new HttpEntity<Object>(credentials, headers);
		return getRestTemplate().postForObject(url, request, LoginRequest.class);

	}
}
