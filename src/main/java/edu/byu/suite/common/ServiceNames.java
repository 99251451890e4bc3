/*
 * String constants naming services, a response key and the base address of a catalog service.
 */
package edu.byu.suite.common;

public interface ServiceNames{
	public static final String CONTACT_ADDR = "Contact Information Service";
	public static final String RESP = "response";
	public static final String COURSE_CATALOG_URI = "https://soaregistry.university.example/services/academic/registrationCatalog/json/";
	public static final String RegOfferings = "RegOfferingsService";

}
