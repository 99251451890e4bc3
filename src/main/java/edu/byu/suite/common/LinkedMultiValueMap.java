/*
 * Maps each key to a list of values and keeps keys in first-insertion order, passing every Map
 * operation straight to one LinkedHashMap of lists. add creates a list for a new key and appends
 * to it, so values stay in insertion order and duplicates are kept. get, values and entrySet hand
 * out the stored lists themselves, so changing those lists changes the map.
 */
package edu.byu.suite.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A linked-hashmap-backed implementation of MultiValueMap
 * 
 * @param <K>
 *            The type of key
 * @param <V>
 *            The type of value
 */
public class LinkedMultiValueMap<K, V> implements MultiValueMap<K, V>,
		Serializable {
	private final Map<K, List<V>> target;

	public LinkedMultiValueMap() {
		this.target = new LinkedHashMap<K, List<V>>();
	}

	public V getFirst(K key) {
		List<V> values = this.target.get(key);
		// Null both for an absent key and for a key whose list has been emptied.
		return (values != null && !values.isEmpty()) ? values.get(0) : null;
	}

	public void add(K key, V value) {
		List<V> values = this.target.get(key);
		if (values == null) {
			values = new LinkedList<V>();
			target.put(key, values);
		}
		values.add(value);
	}

	public void clear() {
		this.target.clear();
	}

	public boolean containsKey(Object key) {
		return this.target.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return this.target.containsValue(value);
	}

	public Set<java.util.Map.Entry<K, List<V>>> entrySet() {
		return this.target.entrySet();
	}

	public List<V> get(Object key) {
		return this.target.get(key);
	}

	public boolean isEmpty() {
		return this.target.isEmpty();
	}

	public Set<K> keySet() {
		return this.target.keySet();
	}

	public List<V> put(K key, List<V> value) {
		return this.target.put(key, value);
	}

	public void putAll(Map<? extends K, ? extends List<V>> map) {
		this.target.putAll(map);
	}

	public List<V> remove(Object key) {
		return this.target.remove(key);
	}

	public int size() {
		return this.target.size();
	}

	public Collection<List<V>> values() {
		return this.target.values();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		LinkedMultiValueMap that = (LinkedMultiValueMap) o;

		// Equality and hash depend only on the backing map, so maps with equal lists per key are
		// equal whatever their key order; a subclass instance never equals this class.
		if (target != null ? !target.equals(that.target) : that.target != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return target != null ? target.hashCode() : 0;
	}

}
