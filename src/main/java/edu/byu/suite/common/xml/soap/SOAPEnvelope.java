package edu.byu.suite.common.xml.soap;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * Bean Representation of a SOAP Envelope, but also used as the primary converter class
 *
 * @see SOAPConverter
 */
@Root
@Namespace(reference = SOAPConstants.SOAP_11_NAMESPACE)
public class SOAPEnvelope<Body> {

	/**
	 * Static fields are not touched by Simple's field scanning, so this attribute is never written
	 * or read.
	 */
	@Attribute(required = false)
	private static final String encodingStyle = "http://www.w3.org/2001/12/soap-encoding";

	/**
	 * Routes the Body element through SOAPBodyConverter, which needs the AnnotationStrategy set up
	 * in the Persister.
	 */
	@Convert(SOAPBodyConverter.class)
	@Element(name = "Body")
	private Body body;

	/**
	 * Empty constructor used for serialization ONLY
	 *
	 * @see #SOAPEnvelope(Object)
	 */
	public SOAPEnvelope() {
	}

	/**
	 * Default constructor that takes in the body of the envelope
	 *
	 * @param body The body data object
	 */
	public SOAPEnvelope(Body body) {
		this.body = body;
	}

	/**
	 * Get the body
	 *
	 * @return A body
	 */
	public Body getBody() {
		return body;
	}

	/**
	 * Set the body
	 *
	 * @param body The new body
	 */
	public void setBody(Body body) {
		this.body = body;
	}
}
