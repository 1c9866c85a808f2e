package com.JalriTro.Android.Requests;

import com.JalriTro.Android.HaikuAPI;
import com.JalriTro.Android.POJOs.TodoLists;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

public class GetTodoListsJsonRequest extends SpringAndroidSpiceRequest<TodoLists> {

	public GetTodoListsJsonRequest() {
		super(TodoLists.class);
	}

	@Override
	public TodoLists loadDataFromNetwork() throws Exception {
		// create headers
		HttpHeaders headers = new HttpHeaders();
		// The auth header and the domain are read from HaikuAPI when the request runs.
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		headers.setContentType(MediaType.APPLICATION_JSON);
		// build URL
		URI todoListsUrl = UriComponentsBuilder.fromUriString("https://" + HaikuAPI.getDomain() + "/api/todo_lists").build().toUri();
		// do get
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		final ResponseEntity<TodoLists> responseEntity = getRestTemplate().exchange(todoListsUrl, HttpMethod.GET, request, TodoLists.class);
		return responseEntity.getBody();
	}
	
}
