/*
 * Turns an HTTP reply from the directory service into a ServiceResponse: the body is read as a
 * string, logged, parsed as JSON and handed to ServiceResponse.fromJSON.
 */
package edu.byu.suite.apps.persondirectory.service;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonDirectoryHandler implements ResponseHandler<ServiceResponse> {
	
	private final BasicResponseHandler brh = new BasicResponseHandler();
	
	@Override
	public ServiceResponse handleResponse(HttpResponse response) throws IOException {
		// BasicResponseHandler throws HttpResponseException for status codes of 300 or more, so
		// only successful bodies reach parsing.
		final String contents = brh.handleResponse(response);
		Log.d("PersonDirectoryHandler", "Got Contents:\n" + contents);
		final JSONObject base;
		try {
			base = new JSONObject(contents);
			return ServiceResponse.fromJSON(base);
		} catch (JSONException e) {
			throw new RuntimeException("Unable to parse response", e);
		}
	}
	
}
