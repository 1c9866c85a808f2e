package com.JalriTro.Android.Requests;

import com.JalriTro.Android.POJOs.Domains;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Looks up the domains an email belongs to. It goes to the lookup host, not to HaikuAPI's domain,
 * which is not known yet.
 */
public class DomainJsonRequest extends SpringAndroidSpiceRequest<Domains> {

	public static String email = "";
	public static String host = "YOUR_DOMAIN_LOOKUP_HOST";

	public DomainJsonRequest() {
		super(Domains.class);
	}

	@Override
	public Domains loadDataFromNetwork() throws Exception {
		// create headers
		HttpHeaders headers = new HttpHeaders();
		headers.add("x-haiku-auth", "YOUR_HAIKU_AUTH_KEY");
		headers.setContentType(MediaType.APPLICATION_JSON);
		// build URL
		URI domainsUrl = UriComponentsBuilder.fromUriString("https://" + host + "/api/domains").queryParam("email", email).build().encode().toUri();
		// do get
		HttpEntity<?> request = new HttpEntity<Object>(headers);
		final ResponseEntity<Domains> responseEntity = getRestTemplate().exchange(domainsUrl, HttpMethod.GET, request, Domains.class);
		return responseEntity.getBody();
	}
	
}
