package com.JalriTro.Android.Requests;

import com.JalriTro.Android.HaikuAPI;
import com.JalriTro.Android.POJOs.TodoList;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

public class UpdateTodoListJsonRequest extends SpringAndroidSpiceRequest<TodoList> {
	
	private String title;
	private int id;
	
	/*
	 * Constructor
	 */
	public UpdateTodoListJsonRequest(String title, int id) {
		super(TodoList.class);
		this.title = title;
		this.id = id;
	}

	
	/*
	 * Attempts to update an existing TodoList via PUT request, returns the JSON response
	 * 
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
	@Override
	public TodoList loadDataFromNetwork() throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		// The entity carries only the header, so the PUT body is empty and the title goes in the
		// URL.
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		
		URI putUrl = UriComponentsBuilder
				.fromUriString("https://" + HaikuAPI.getDomain() + "/api/todo_lists")
				.pathSegment(id + "")
				.queryParam("todo_list[title]", title)
				.build().encode().toUri();
		
		final ResponseEntity<TodoList> responseEntity = getRestTemplate().exchange(putUrl, HttpMethod.PUT, request, TodoList.class);
		
		return responseEntity.getBody();
	}
	
}
