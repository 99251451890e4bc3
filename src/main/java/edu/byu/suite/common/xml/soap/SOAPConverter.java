package edu.byu.suite.common.xml.soap;

import edu.byu.suite.common.xml.XmlConverter;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * The main conversion class that takes a number of actions to make SOAP work well. It parses the data into bean
 * classes, not methods and such, and wraps outgoing beans in a SOAP envelope.
 *
 * @see XmlConverter
 */
public class SOAPConverter extends XmlConverter {

	private static SOAPConverter instance;

	/**
	 * Get an instance
	 *
	 * @return The converter to use
	 */
	public static SOAPConverter getInstance() {
		// This uses its own static field, separate from XmlConverter.instance, so each class keeps
		// its own singleton.
		if (instance == null) {
			instance = new SOAPConverter();
		}
		return instance;
	}

	/**
	 * Read the SOAP xml to figure out what the body of the response was. If the body is a SOAP fault, it is thrown as a
	 * {@link RuntimeException}.
	 *
	 * @param output The output class type
	 * @param stream The XML data
	 * @param <Type> The type matching the output
	 * @return An instance of the Type
	 * @throws RuntimeException In the case of a {@link org.simpleframework.xml.core.PersistenceException} or a SOAP fault
	 */
	@Override
	public <Type> Type read(Class<? extends Type> output, InputStream stream) {
		SOAPEnvelope<Type> envelope;
		try {
			// Registration has to come before reading so SOAPBodyConverter can map the body
			// element to the output type. It also throws IllegalArgumentException, which gets
			// wrapped, if output lacks @Root or @Namespace.
			SOAPBodyConverter.register(output);
			// The cast from the raw SOAPEnvelope read is unchecked; the body's real class comes
			// from the registry entry, so it may not match Type.
			envelope = serializer.read(SOAPEnvelope.class, stream);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Runs outside the try block so that the fault exception is thrown as it is and not
		// wrapped again.
		checkBody(envelope);
		// This returns null when the envelope element is not named Body.
		return envelope.getBody();
	}

	/**
	 * Make sure the return bean type wasn't a SOAP fault.
	 *
	 * @param envelope The envelope to check
	 */
	private void checkBody(SOAPEnvelope<?> envelope) {
		Object body = envelope.getBody();
		if (body instanceof SOAPFault) {
			throw ((SOAPFault) body).toException();
		}
	}

	/**
	 * Read the SOAP xml to figure out what the body of the response was. If the body is a SOAP fault, it is thrown as a
	 * {@link RuntimeException}.
	 *
	 * @param output The output class type
	 * @param content The XML data
	 * @param <Type> The type matching the output
	 * @return An instance of the Type
	 * @throws RuntimeException In the case of a {@link org.simpleframework.xml.core.PersistenceException} or a SOAP fault
	 */
	@Override
	public <Type> Type read(Class<? extends Type> output, String content) {
		SOAPEnvelope<Type> envelope;
		try {
			SOAPBodyConverter.register(output);
			// Same steps as the stream read: register, parse, then check for a fault.
			envelope = serializer.read(SOAPEnvelope.class, content);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		checkBody(envelope);
		return envelope.getBody();
	}

	/**
	 * Deprecated implementation of {@link #write(Object, OutputStream)} as this won't produce SOAP outputs. Use the
	 * {@link #writeSOAP(Object, OutputStream)} method instead. This method falls through to the non-SOAP mechanism of
	 * converting the data.
	 *
	 * @param source The source object
	 * @param output Where it will be written to
	 * @throws RuntimeException If there was a parsing problem
	 * @see XmlConverter#write(Object, OutputStream)
	 */
	@Override
	@Deprecated
	public void write(Object source, OutputStream output) {
		// This writes the bare bean with no envelope.
		super.write(source, output);
	}

	/**
	 * See {@link #write(Object, OutputStream)}
	 *
	 * @param source The source object
	 * @param output Where it will be written to
	 * @throws RuntimeException If there was a parsing problem
	 * @see XmlConverter#write(Object, Writer)
	 */
	@Override
	@Deprecated
	public void write(Object source, Writer output) {
		super.write(source, output);
	}

	/**
	 * Write a properly constructed SOAP body out to the stream.
	 *
	 * @param source The object for the body
	 * @param output The target stream
	 * @param <Type> Usually a reference of the source's class (because it is generics-y)
	 */
	public <Type> void writeSOAP(Type source, OutputStream output) {
		try {
			// A raw SOAPEnvelope is used, so the body is wrapped whatever its type;
			// SOAPBodyConverter writes the Body element.
			serializer.write(new SOAPEnvelope(source), output);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Write a properly constructed SOAP body out to the stream.
	 *
	 * @param source The object for the body
	 * @param output The target stream
	 * @param <Type> Usually a reference of the source's class (because it is generics-y)
	 */
	public <Type> void writeSOAP(Type source, Writer output) {
		try {
			serializer.write(new SOAPEnvelope(source), output);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
