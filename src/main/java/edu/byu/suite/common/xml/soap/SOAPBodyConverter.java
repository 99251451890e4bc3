package edu.byu.suite.common.xml.soap;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * A static class that can be used in the {@link org.simpleframework.xml.convert.Convert} annotation to help serialize
 * {@link #register(Class) registered} SOAP bodies back into the appropriate classes.
 * <em>This is instantiated by the &#64;Convert annotation. Don't instantiate it yourself, but instead register it with
 * the {@link #register(Class)} method.</em>
 */
public class SOAPBodyConverter implements Converter<Object> {

	/**
	 * Static and shared across all instances; it is a plain HashMap with no locking. A second
	 * class with the same QName replaces the first.
	 */
	private static Map<QName, Class<?>> CLASS_REGISTRY = new HashMap<QName, Class<?>>();

	/**
	 * Register a new class with a localname/namespace combination. The specified class must have the
	 * {@link org.simpleframework.xml.Root} and {@link org.simpleframework.xml.Namespace} annotation fields, and these will
	 * be used to build the serialization mapping.
	 *
	 * @param bodyClass The class (any type) that will be serialized into that QName
	 * @throws IllegalArgumentException If the class doesn't specific a {@link org.simpleframework.xml.Root} and
	 * {@link org.simpleframework.xml.Namespace}
	 */
	public static void register(Class<?> bodyClass) throws IllegalArgumentException {
		// This validates first, so an unannotated class throws before anything is put in the map.
		QName name = getQNameForClass(bodyClass);
		CLASS_REGISTRY.put(name, bodyClass);
	}

	/**
	 * Retrieve the localname/namespace pair for the class. All classes must have the
	 * {@link org.simpleframework.xml.Root} and {@link org.simpleframework.xml.Namespace} annotation fields.
	 *
	 * @param bodyClass The class to get the names for
	 * @return A qualified name for the class
	 * @throws IllegalArgumentException If the class doesn't specific a {@link org.simpleframework.xml.Root} and
	 * {@link org.simpleframework.xml.Namespace}
	 */
	private static QName getQNameForClass(Class<?> bodyClass) throws IllegalArgumentException {
		Root root = bodyClass.getAnnotation(Root.class);
		Namespace ns = bodyClass.getAnnotation(Namespace.class);
		// Both annotations are required because the lookup key needs a local name and a namespace,
		// for example {urn:x}GetResponse.
		if (root == null || ns == null) {
			throw new IllegalArgumentException("Class must have both @Root and @Namespace annotations");
		}
		String localName = root.name();
		String namespace = ns.reference();
		// Annotation members are never null, so an empty @Root name passes these checks and is
		// registered under an empty local name.
		if (localName == null) {
			throw new IllegalArgumentException("Class must specify a name in @Root");
		}
		if (namespace == null) {
			throw new IllegalArgumentException("Class must specify a reference in @Namespace");
		}
		return new QName(namespace, localName);
	}

	/**
	 * The serializer used to read the object from the node
	 */
	private Serializer serializer = new Persister(new AnnotationStrategy());

	/**
	 * Read the body element out from the current InputNode. </p>
	 * The element should always be "Body"; any other element yields null. No Headers are currently supported.
	 *
	 * @param inputNode The current input node that is in the Envelope class
	 * @return An object that corresponds to the QName that the CLASS_REGISTRY could find of the internal element.
	 * @throws IllegalStateException If the class could not be found from the registry
	 * @see #register(Class)
	 */
	@Override
	public Object read(InputNode inputNode) throws Exception {
		Object result;
		// Any element other than Body is read as null instead of failing.
		if (!"Body".equals(inputNode.getName())) {
			result = null;
		} else {
			// Should be the actual data element
			InputNode actual = inputNode.getNext();

			// The key combines the namespace and local name of the first child, matching the form
			// getQNameForClass builds.
			QName name = new QName(actual.getReference(), actual.getName());

			// Faults are checked before the registry, so they parse even when nothing is
			// registered for them.
			if (SOAPFault.isFault(name)) {
				result = serializer.read(SOAPFault.class, actual);
			} else {
				Class<?> bodyClass = CLASS_REGISTRY.get(name);
				if (bodyClass == null) {
					// Reading a body with no registered class fails here; SOAPConverter registers
					// the expected output type before each read.
					throw new IllegalStateException("Body class could not be found for element {" + actual.getReference() + "}" + actual.getName() + ", please register the class!");
				}
				result = serializer.read(bodyClass, actual);
			}
		}
		return result;
	}

	@Override
	public void write(OutputNode outputNode, Object soapBody) throws Exception {
		// Output always uses the SOAP 1.1 namespace, even though reading accepts faults in the 1.2
		// namespace too.
		outputNode.setReference(SOAPConstants.SOAP_11_NAMESPACE);
		outputNode.setName("Body");
		serializer.write(soapBody, outputNode);
	}
}
