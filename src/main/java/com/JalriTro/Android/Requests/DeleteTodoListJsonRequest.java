package com.JalriTro.Android.Requests;

import com.JalriTro.Android.HaikuAPI;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

public class DeleteTodoListJsonRequest extends SpringAndroidSpiceRequest<String> {
	
	private int id;
	
	public DeleteTodoListJsonRequest(int id) {
		super(String.class);
		this.id = id;
	}

	
	/*
	 * Attempts to delete an existing TodoList via DELETE request, returns the response body
	 * 
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
	@Override
	public String loadDataFromNetwork() throws Exception {
		HttpHeaders headers = new HttpHeaders();
		// No Content-Type is set, since the DELETE writes no body.
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		
		URI deleteUrl = UriComponentsBuilder
				.fromUriString("https://" + HaikuAPI.getDomain() + "/api/todo_lists")
				.pathSegment(id + "")
				.build().toUri();
		
		// String.class makes the string converter read the body as text. An error status throws
		// from exchange, so a returned value means the server answered with success.
		final ResponseEntity<String> responseEntity = getRestTemplate().exchange(deleteUrl, HttpMethod.DELETE, request, String.class);
		
		return responseEntity.getBody();
	}
	
}
