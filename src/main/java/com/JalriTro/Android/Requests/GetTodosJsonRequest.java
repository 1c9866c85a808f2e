package com.JalriTro.Android.Requests;

import com.JalriTro.Android.HaikuAPI;
import com.JalriTro.Android.POJOs.Todos;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

public class GetTodosJsonRequest extends SpringAndroidSpiceRequest<Todos> {

	public GetTodosJsonRequest() {
		super(Todos.class);
	}

	@Override
	public Todos loadDataFromNetwork() throws Exception {
		// create headers
		HttpHeaders headers = new HttpHeaders();
		// The auth header and the domain are read from HaikuAPI when the request runs.
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		headers.setContentType(MediaType.APPLICATION_JSON);
		// build URL
		URI todosUrl = UriComponentsBuilder.fromUriString("https://" + HaikuAPI.getDomain() + "/api/todos").build().toUri();
		// do get
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		final ResponseEntity<Todos> responseEntity = getRestTemplate().exchange(todosUrl, HttpMethod.GET, request, Todos.class);
		return responseEntity.getBody();
	}
	
}
