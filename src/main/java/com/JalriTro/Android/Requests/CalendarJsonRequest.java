/*
 * Fetches the calendar entries for one seven-day range. The constructor stores the start date, and
 * loadDataFromNetwork derives the end date and formats both as yyyy-MM-dd query parameters. It
 * then maps the authenticated GET response into CalendarObjects.
 */
package com.JalriTro.Android.Requests;

import com.JalriTro.Android.HaikuAPI;
import com.JalriTro.Android.POJOs.CalendarObjects;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

public class CalendarJsonRequest extends SpringAndroidSpiceRequest<CalendarObjects> {

	/**
	 * Must not be null, because Calendar.setTime and the date format both need it.
	 */
	private Date start;

	public CalendarJsonRequest(Date start) {
		super(CalendarObjects.class);
		this.start = start;
	}

	@Override
	public CalendarObjects loadDataFromNetwork() throws Exception {
		// the week shown by CalendarFragment: start and the six days after it, both ends included
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Calendar keeps the time of day of start, but the yyyy-MM-dd format drops it, so only the
		// dates in the default time zone reach the server.
		Calendar end = Calendar.getInstance();
		end.setTime(start);
		// Adding to Calendar.DATE rolls over month and year ends. A start on the 3rd gives an end
		// on the 9th, and a start on the 28th of a 30-day month gives the 4th of the next month.
		end.add(Calendar.DATE, 6);
		// create headers
		HttpHeaders headers = new HttpHeaders();
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		headers.setContentType(MediaType.APPLICATION_JSON);
		// build URL
		URI calendarUrl = UriComponentsBuilder.fromUriString("https://" + HaikuAPI.getDomain() + "/api/calendar").queryParam("start", df.format(start)).queryParam("end", df.format(end.getTime())).build().toUri();
		// do get
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		// An error status makes exchange throw instead of returning a body.
		final ResponseEntity<CalendarObjects> responseEntity = getRestTemplate().exchange(calendarUrl, HttpMethod.GET, request, CalendarObjects.class);
		return responseEntity.getBody();
	}
	
}
