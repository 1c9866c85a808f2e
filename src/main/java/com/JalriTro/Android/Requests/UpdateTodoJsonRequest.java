package com.JalriTro.Android.Requests;

import com.JalriTro.Android.HaikuAPI;
import com.JalriTro.Android.POJOs.Todo;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;
import java.util.Date;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

public class UpdateTodoJsonRequest extends SpringAndroidSpiceRequest<Todo> {
	
	private int id;
	private String title;
	private Date due_at;
	private String detail;
	private int todo_list_id;
	
	public UpdateTodoJsonRequest(int id, String t, Date d, String dtl, int listId) {
		super(Todo.class);
		this.id = id;
		title = t;
		due_at = d;
		detail = dtl;
		todo_list_id = listId;
	}
	
	

	/*
	 * Attempts to update an existing Todo via PUT request, returns the JSON response
	 * 
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
	@Override
	public Todo loadDataFromNetwork() throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		// The entity holds only the auth header, so the PUT has an empty body and every value
		// travels in the URL.
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		
		URI putUrl = UriComponentsBuilder
				.fromUriString("https://" + HaikuAPI.getDomain() + "/api/todos")
				.pathSegment(id + "")
				.queryParam("todo[title]", title)
				.queryParam("todo[due_at]", due_at)
				.queryParam("todo[detail]", detail)
				.queryParam("todo[todo_list_id]", todo_list_id)
				.build().encode().toUri();
		
		final ResponseEntity<Todo> responseEntity = getRestTemplate().exchange(putUrl, HttpMethod.PUT, request, Todo.class);
		
		return responseEntity.getBody();
	}
	
}
