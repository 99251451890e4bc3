package edu.byu.suite.common.xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/**
 * The main instruction set for conversion.
 * This utilizes a Simple XML {@link Serializer} to convert between XML and bean classes.
 */
public class XmlConverter {

	/**
	 * Lazily created and not synchronized, so two threads calling getInstance at once can each
	 * build a converter; both are usable, but only the last one is kept.
	 */
	private static XmlConverter instance;

	/**
	 * Get the singleton reference.
	 *
	 * @return An instance.
	 */
	public static XmlConverter getInstance() {
		if (instance == null) {
			// A subclass such as SOAPConverter keeps its own static field, so this always builds a
			// plain XmlConverter, never a subclass.
			instance = new XmlConverter();
		}
		return instance;
	}

	/**
	 * Create this! Used by getInstance.
	 */
	protected XmlConverter() {
	}


	/**
	 * Construct a serializer.
	 */
	protected final Serializer serializer = initSerializer();

	/**
	 * Allow for subclasses to overwrite the type of serializer they use. This method gets called when {@link #serializer}
	 * is initialized.
	 *
	 * @return The serializer implementation you want this to use
	 */
	protected Serializer initSerializer() {
		// AnnotationStrategy is what makes @Convert annotations such as YesNoBooleanConverter and
		// SOAPBodyConverter take effect; a plain Persister would ignore them.
		return new Persister(new AnnotationStrategy());
	}

	/**
	 * Convert from XML content to the class instance. This uses the {@link Serializer} to do its conversion and simple
	 * returns any problems encountered with it as a {@link RuntimeException}. Thus, if you want to see problems with the
	 * parsing of messages, they need to be wrapped in something else.
	 *
	 * @param output The output class type
	 * @param stream The input data
	 * @param <Type> The type to return
	 * @return An instance of the Type with data in place
	 * @throws RuntimeException If there was a parsing problem
	 */
	public <Type> Type read(Class<? extends Type> output, InputStream stream) {
		try {
			return serializer.read(output, stream);
		} catch (Exception e) {
			// Every checked failure from the serializer, including malformed XML, comes out
			// unchecked here with the original exception as the cause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Convert from XML content to the class instance. This uses the {@link Serializer} to do its conversion and simple
	 * returns any problems encountered with it as a {@link RuntimeException}. Thus, if you want to see problems with the
	 * parsing of messages, they need to be wrapped in something else.
	 *
	 * @param output The output class type
	 * @param content The input data
	 * @param <Type> The type to return
	 * @return An instance of the Type with data in place
	 * @throws RuntimeException If there was a parsing problem
	 */
	public <Type> Type read(Class<? extends Type> output, String content) {
		try {
			// Reads the whole document from a String; any failure is wrapped in a RuntimeException
			// just as in the stream version.
			return serializer.read(output, content);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Write out the content to the specified stream, converted to XML. This uses the {@link Serializer} to do its conversion
	 * and simple returns any problems encountered with it as a {@link RuntimeException}. Thus, if you want to see problems
	 * with the parsing of messages, they need to be wrapped in something else.
	 *
	 * If you wish to change the behavior of conversion, you probably want to change up the serializer that this class uses.
	 *
	 * @param source The source object
	 * @param output Where it will be written to
	 * @throws RuntimeException If there was a parsing problem
	 * @see #initSerializer()
	 */
	public void write(Object source, OutputStream output) {
		try {
			// The target stream is neither flushed nor closed here; the caller owns it.
			serializer.write(source, output);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Write out the content to the specified stream, converted to XML. This uses the {@link Serializer} to do its conversion
	 * and simple returns any problems encountered with it as a {@link RuntimeException}. Thus, if you want to see problems
	 * with the parsing of messages, they need to be wrapped in something else.
	 *
	 * If you wish to change the behavior of conversion, you probably want to change up the serializer that this class uses.
	 *
	 * @param source The source object
	 * @param output Where it will be written to
	 * @throws RuntimeException If there was a parsing problem
	 * @see #initSerializer()
	 */
	public void write(Object source, Writer output) {
		try {
			serializer.write(source, output);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
