/*
 * Static helpers for lists, arrays and strings that handle null or empty input without failing.
 */
package edu.byu.suite.common;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CollectionUtils {

	private CollectionUtils() {}
	
	public static <T> ArrayList<T> nullSafeArrayList(List<T> toCopy) {
		if (toCopy == null) {
			return new ArrayList<T>(0);
		}
		else if (toCopy instanceof ArrayList) {
			// Returns the same instance, not a copy, so changes the caller makes to the result
			// also change the argument.
			return (ArrayList<T>)toCopy;
		}
		else {
			return new ArrayList<T>(toCopy);
		}
	}
	
	public static String makeString(Collection<?> toMake, String separator) {
		return makeString(toMake, separator, null, null);
	}
	
	public static String makeString(Collection<?> toMake, String separator, String prePrint, String postPrint) {
		StringBuilder builder = new StringBuilder();
		
		if (prePrint != null) {
			builder.append(prePrint);
		}
		
		int cycles = 0;
		Iterator<?> iter = toMake.iterator();
		while(iter.hasNext()) {
			Object next = iter.next();
			// The separator goes only before the second and later elements: for [a, b, c] with ","
			// the result is "a,b,c". An empty collection yields just prePrint plus postPrint.
			if (cycles++ > 0) {
				builder.append(separator);
			}
			
			builder.append(next);
		}
		
		if (postPrint != null) {
			builder.append(postPrint);
		}
		
		return builder.toString();
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T[] dropNulls(Class<T> type, T... ar) {
		List<T> result = new ArrayList<T>(ar.length);
		for (T val : ar) {
			if (val != null) {
				result.add(val);
			}
		}
		
		// Array.newInstance gives the array the requested runtime component type. For example,
		// (String.class, "a", null, "b") returns a String[] of length 2 holding "a" and "b".
		return result.toArray((T[])Array.newInstance(type, result.size()));
	}
	
	public static String emptyToNull(String val) {
		// A null input also returns null, because the comparison is made on the literal.
		return "".equals(val) ? null : val;
	}
	
	public static boolean appendIfNotNull(StringBuilder sb, CharSequence val) {
		if (val != null) {
			sb.append(val);
			return true;
		}
		return false;
	}
	
}
