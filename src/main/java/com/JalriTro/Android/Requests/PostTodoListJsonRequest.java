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

public class PostTodoListJsonRequest extends SpringAndroidSpiceRequest<TodoList> {
	
	private String title;
	
	/*
	 * Constructor
	 */
	public PostTodoListJsonRequest(String title) {
		super(TodoList.class);
		this.title = title;
	}

	
	/*
	 * Attempts to create new TodoList via POST request, returns JSON response
	 * 
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
	@Override
	public TodoList loadDataFromNetwork() throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		
		// With a title like "Week 1", encode() turns the space into %20 and the brackets in the
		// parameter name into %5B and %5D.
		URI postUrl = UriComponentsBuilder
				.fromUriString("https://" + HaikuAPI.getDomain() + "/api/todo_lists")
				.queryParam("todo_list[title]", title)
				.build().encode().toUri();
		
		final ResponseEntity<TodoList> responseEntity = getRestTemplate().exchange(postUrl, HttpMethod.POST, request, TodoList.class);
		
		return responseEntity.getBody();
	}
	
}
