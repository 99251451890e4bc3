/*
 * Holds one page of person search results: the parsed people, total and page counts, the request
 * path echoed by the service and the page number. PersonDirectoryHandler builds it through
 * fromJSON, PersonDirectoryClient.search then stamps the page, and LoadPageTask reads
 * getRequestUrl to fetch other pages. The list accessors delegate straight to people. It is
 * parcelled as one Bundle whose keys writeToParcel and CREATOR must share.
 */
package edu.byu.suite.apps.persondirectory.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the response to a search query against the Person Directory Service.
 */
@SuppressWarnings("boxing")
public class ServiceResponse implements Parcelable {
	
	private int pageCount;
	private ArrayList<Person> people;
	private int totalResults;
	private String requestUrl;
	/**
	 * Not part of the JSON; set afterwards through setPage.
	 */
	private int page;
	
	private ServiceResponse() {
		//no-op.  Use fromJSON instead
	}
	
	/**
	 * getJSONObject and getString throw JSONException if the wrapper, request, resource or
	 * response key is missing, while optInt gives 0 for absent or non-numeric counts.
	 */
	private ServiceResponse(JSONObject json) throws JSONException {
		JSONObject base = json.getJSONObject("Person Lookup Service");
		this.requestUrl = base.getJSONObject("request").getString("resource");
		final JSONObject response = base.getJSONObject("response");
		totalResults = response.optInt("total_result_size");
		pageCount = response.optInt("result_page_count");
		// isNull is true for a missing or JSON-null result_set, which leaves people null.
		if (!response.isNull("result_set")) {
			people = Person.fromJSON(response.getJSONArray("result_set"));
		}
	}
	
	public String getRequestUrl() {
		return requestUrl;
	}
	
	public Iterator<Person> iterator() {
		return people.iterator();
	}
	
	public ListIterator<Person> listIterator() {
		return people.listIterator();
	}
	
	public ListIterator<Person> listIterator(int location) {
		return people.listIterator(location);
	}
	
	public int size() {
		return people.size();
	}
	
	public int getPageCount() {
		return pageCount;
	}
	
	public List<Person> getPeople() {
		return people;
	}
	
	public int getTotalResults() {
		return totalResults;
	}
	
	public int getPage() {
		return page;
	}
	
	public void setPage(int page) {
		this.page = page;
	}
	
	static ServiceResponse fromJSON(JSONObject json) throws JSONException {
		return new ServiceResponse(json);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		final Bundle b = new Bundle();
		b.putString("requestUrl", requestUrl);
		b.putInt("pageCount", pageCount);
		b.putInt("page", page);
		b.putInt("totalResults", totalResults);
		b.putParcelableArrayList("people", people);
		dest.writeBundle(b);
	}
	
	public static final Creator<ServiceResponse> CREATOR  = new Creator<ServiceResponse>() {
		
		@Override
		public ServiceResponse createFromParcel(Parcel source) {
			// Read with this class's loader so the Person entries in people can be rebuilt.
			final Bundle b = source.readBundle(ServiceResponse.class.getClassLoader());
			final ServiceResponse sr = new ServiceResponse();
			sr.pageCount = b.getInt("pageCount");
			sr.page = b.getInt("page");
			sr.totalResults = b.getInt("totalResults");
			sr.people = b.getParcelableArrayList("people");
			sr.requestUrl = b.getString("requestUrl");
			return sr;
		}
		
		@Override
		public ServiceResponse[] newArray(int size) {
			return new ServiceResponse[size];
		}
	};
	
}
