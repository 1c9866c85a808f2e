/*
 * Hands in an assignment. The constructor keeps a Context, the assignment id, the notes and the
 * file Uris. loadDataFromNetwork reads each Uri fully into memory, builds a multipart body with
 * the notes and one file part per Uri, and POSTs it to the assignment's hand_ins path, returning
 * the response body as text.
 */
package com.JalriTro.Android.Requests;

import android.content.Context;
import android.net.Uri;

import com.JalriTro.Android.HaikuAPI;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URI;
import java.util.ArrayList;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

public class HandInAssignmentJsonRequest extends SpringAndroidSpiceRequest<String> {

	/**
	 * Needed only for its ContentResolver, which opens the file Uris when the request runs.
	 */
	private Context context;
	private int assignmentID;
	private String notes;
	/**
	 * Must not be null, because the loop iterates it; an empty list sends only the notes part.
	 */
	private ArrayList<Uri> files;

	public HandInAssignmentJsonRequest(Context context, int assignmentID, String notes, ArrayList<Uri> files) {
		super(String.class);
		this.context = context;
		this.assignmentID = assignmentID;
		this.notes = notes;
		this.files = files;
	}

	/*
	 * Hands in the notes and files as a multipart POST, returns the response body
	 * 
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
	@Override
	public String loadDataFromNetwork() throws Exception {
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
		parts.add("hand_in[notes]", notes);
		for (Uri uri : files) {
			// Each file is read whole into a byte array, so memory use grows with file size. The
			// key hand_in[files][] is repeated once per file. The filename sent is the Uri's last
			// path segment, so a Uri ending /media/17 gives 17.
			parts.add("hand_in[files][]", new NamedByteArrayResource(FileCopyUtils.copyToByteArray(context.getContentResolver().openInputStream(uri)), uri.getLastPathSegment()));
		}

		HttpHeaders headers = new HttpHeaders();
		headers.add("x-haiku-auth", HaikuAPI.getAuthHeader());
		// The multipart type makes FormHttpMessageConverter write the map as separate parts with a
		// boundary.
		headers.setContentType(MediaType.MULTIPART_FORM_DATA);
		HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(parts, headers);

		// For assignment 7 the URL ends /api/assignments/7/hand_ins.
		URI postUrl = UriComponentsBuilder
				.fromUriString("https://" + HaikuAPI.getDomain() + "/api/assignments")
				.pathSegment(assignmentID + "", "hand_ins")
				.build().toUri();

		final ResponseEntity<String> responseEntity = getRestTemplate().exchange(postUrl, HttpMethod.POST, request, String.class);

		return responseEntity.getBody();
	}

	/*
	 * FormHttpMessageConverter writes a Resource part with the filename the Resource gives
	 */
	private static class NamedByteArrayResource extends ByteArrayResource {

		private String filename;

		public NamedByteArrayResource(byte[] bytes, String filename) {
			super(bytes);
			this.filename = filename;
		}

		/**
		 * ByteArrayResource itself returns null here, which would leave the file part without a
		 * filename.
		 */
		@Override
		public String getFilename() {
			return filename;
		}
	}

}
