package edu.byu.suite.common.xml.soap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Useful SOAP related constant URIs and labels.
 */
public interface SOAPConstants {
	/**
	 * SOAP 1.1 has been under two different namespaces.
	 */
	public static final String SOAP_11_W3_NAMEPSACE = "http://www.w3.org/2001/12/soap-envelope";
	public static final String SOAP_11_XMLSOAP_ORG_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";
	/**
	 * Outgoing envelopes use this namespace; the W3 2001 variant is only recognised on input.
	 */
	public static final String SOAP_11_NAMESPACE = SOAP_11_XMLSOAP_ORG_NAMESPACE;

	/**
	 * Label for the top-level {@link SOAPEnvelope} {@link javax.xml.namespace.QName}
	 */
	public static final String BODY_LOCAL_NAME = "Body";
	/**
	 * Listed only so that SOAP 1.2 faults are recognised.
	 */
	public static final String SOAP_12_W3_NAMESPACE = "http://www.w3.org/2003/05/soap-envelope";
	public static final String SOAP_12_NAMESPACE = SOAP_12_W3_NAMESPACE;
	/**
	 * Unmodifiable set of possible soap namespaces
	 */
	public static final Set<String> SOAP_NAMESPACES = Collections.unmodifiableSet(new HashSet<String>(
			Arrays.asList(SOAP_11_XMLSOAP_ORG_NAMESPACE, SOAP_12_W3_NAMESPACE, SOAP_11_W3_NAMEPSACE)));
}
