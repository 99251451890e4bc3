package edu.byu.suite.common.xml;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * A converter for boolean values that are represented as "Yes" and "No".
 * You can use this class through an annotation, as such:
 *
 * <pre>
 * <code>
 *    @Element(name="myBooleanValue", required=false)
 *    @Convert(YesNoBooleanConverter.class)
 *    private Boolean yesOrNo;
 * </code>
 * </pre>
 */
public class YesNoBooleanConverter implements Converter<Boolean> {
	/**
	 * Parse the value such that if it is "Yes" it will be accepted as
	 * true, anything else will be false. A missing value yields null.
	 *
	 * @param node The node that holds the value
	 * @return The boolean value for that node
	 * @throws Exception
	 */
	@Override
	public Boolean read(InputNode node) throws Exception {
		String value = node.getValue();
		// Matching ignores case, so "YES" and "yes" both give true, while "Y", "1" or "true" give
		// false.
		return value == null ? null : "Yes".equalsIgnoreCase(value);
	}

	/**
	 * Serialize the boolean into a Yes/No value.
	 *
	 * @param node The output node
	 * @param value The true false value
	 * @throws Exception
	 */
	@Override
	public void write(OutputNode node, Boolean value) throws Exception {
		// A null value unboxes here and throws NullPointerException, so a null Boolean cannot be
		// written.
		node.setValue(value ? "Yes" : "No");
	}
}
