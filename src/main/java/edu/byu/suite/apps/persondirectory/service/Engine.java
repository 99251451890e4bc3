package edu.byu.suite.apps.persondirectory.service;

public enum Engine {
	STUDENT("Student", "Students"),
	EMPLOYEE("Employee", "Faculty/Staff"),
	BOTH("Both", "Students/Faculty/Staff");
	private final String urlValue;
	private final String displayValue;
	
	private Engine(String urlValue, String displayValue) {
		this.urlValue = urlValue;
		this.displayValue = displayValue;
	}
	
	/**
	 * Gets the display value for this Engine to be shown to the User in a list.
	 */
	public String getDisplayValue() {
		return displayValue;
	}
	
	/**
	 * Gets the value of this Engine for use within the URL representation
	 * of a person search.
	 */
	public String getUrlValue() {
		return urlValue;
	}
	
	@Override
	public String toString() {
		return displayValue;
	}
	
	/**
	 * Compares against the URL value, not the display value or the enum name; returns null for an
	 * unknown or null input.
	 */
	public static Engine fromUrlValue(String rawEngine) {
		for(Engine each : values()) {
			if(each.urlValue.equals(rawEngine))
				return each;
		}
		return null;
	}
}
