package edu.byu.suite.common;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * General interface for maps that have multiple values per key.
 */
public interface MultiValueMap<K, V> extends Map<K, List<V>>, Serializable {
	/**
	 * Returns null if the key is absent or has no values.
	 */
	V getFirst(K key);
	void add(K key, V value);
}
