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

public class PostTodoJsonRequest extends SpringAndroidSpiceRequest<Todo> {
	
	private String title;
	private Date due_at;
	private String detail;
	private int todo_list_id;
	
	public PostTodoJsonRequest(String t, Date d, String dtl, int id) {
		super(Todo.class);
		title = t;
		due_at = d;
		detail = dtl;
		todo_list_id = id;
	}

	
	/*
	 * Attempts to create a new Todo via POST request, returns the JSON response
	 * 
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
	@Override
	public Todo loadDataFromNetwork() throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		
		// encode() percent-encodes the bracketed parameter names and any reserved characters in
		// the values, and the Date is turned into text through its toString form.
		URI postUrl = UriComponentsBuilder
				.fromUriString("https://" + HaikuAPI.getDomain() + "/api/todos")
				.queryParam("todo[title]", title)
				.queryParam("todo[due_at]", due_at)
				.queryParam("todo[detail]", detail)
				.queryParam("todo[todo_list_id]", todo_list_id)
				.build().encode().toUri();
		
		final ResponseEntity<Todo> responseEntity = getRestTemplate().exchange(postUrl, HttpMethod.POST, request, Todo.class);
		
		return responseEntity.getBody();
	}
	

}
