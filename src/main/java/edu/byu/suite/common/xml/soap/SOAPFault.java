package edu.byu.suite.common.xml.soap;

import javax.xml.namespace.QName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Common strategy for dealing with a SOAP fault. This is what **should** be sent if there is an error. If a library would
 * be able to have a variance from this structure, they should use a different {@link javax.xml.namespace.QName} that does
 * not match this one.
 */
@Root(name = "Fault")
public class SOAPFault {

	/**
	 * The SOAPActor or Node that generated the fault
	 */
	@Element(name = "faultactor", required = false)
	private String faultActor;

	/**
	 * The top-level fault code
	 */
	@Element(name = "faultcode", required = false)
	private String faultCode;

	/**
	 * The top-level fault text
	 */
	@Element(name = "faultstring", required = false)
	private String faultString;

	/**
	 * The error detail
	 */
	@Element(required = false)
	private String detail;

	/**
	 * Get the error detail
	 *
	 * @return A detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * Get the fault actor
	 *
	 * @return An actor
	 */
	public String getFaultActor() {
		return faultActor;
	}

	/**
	 * Get the fault code
	 *
	 * @return A code
	 */
	public String getFaultCode() {
		return faultCode;
	}

	/**
	 * Get the fault string
	 *
	 * @return A fault string
	 */
	public String getFaultString() {
		return faultString;
	}

	/**
	 * Check if this qualified name is indeed a fault.
	 *
	 * @param name Check if that name is a fault
	 * @return Whether the local name is "Fault" in one of the SOAP namespaces
	 */
	public static boolean isFault(QName name) {
		// Both parts must match, so a "Fault" element in some other namespace is treated as an
		// ordinary registered body.
		return "Fault".equals(name.getLocalPart()) && SOAPConstants.SOAP_NAMESPACES.contains(name.getNamespaceURI());
	}

	/**
	 * Wrap this up and throw it elsewhere.
	 *
	 * @return A proper Exception object that has this object as state
	 */
	public RuntimeException toException() {
		// Fault fields go into the exception, which SOAPConverter then throws to the caller.
		return new SoapFaultException(this);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("SOAPFault");
		sb.append("{faultCode='").append(faultCode).append('\'');
		sb.append(", faultString='").append(faultString).append('\'');
		sb.append(", faultActor='").append(faultActor).append('\'');
		sb.append(", detail='").append(detail).append('\'');
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Private, so callers can catch only RuntimeException and read the fault text through
	 * getMessage or toString.
	 */
	private static class SoapFaultException extends RuntimeException {
		private final SOAPFault fault;

		/**
		 * super() is not given a message; getMessage is overridden to supply the fault text.
		 */
		public SoapFaultException(SOAPFault fault) {
			this.fault = fault;
		}

		@Override
		public String getMessage() {
			// This is null when the fault has no faultString element.
			return this.fault.getFaultString();
		}

		/**
		 * Returns the name of this class and then the fault's {@link #toString()}
		 *
		 * @return Exception name and fault name
		 */
		@Override
		public String toString() {
			// The output lists every fault field, including nulls printed as 'null'.
			return SoapFaultException.class.getName() + " : " + fault.toString();
		}
	}
}
