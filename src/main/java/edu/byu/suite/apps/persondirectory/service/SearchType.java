/*
 * Maps each kind of directory search to the path segment naming it in a search URL.
 */
package edu.byu.suite.apps.persondirectory.service;

public enum SearchType {
	NAME("Name"),
	HOMETOWN("Hometown"),
	PHONE("Phone"),
	PERSON_ID("PersonId");
	
	private final String urlValue;
	
	private SearchType(String urlValue) {
		this.urlValue = urlValue;
	}
	
	public String getUrlValue() {
		return urlValue;
	}
	
	
	
	
}
