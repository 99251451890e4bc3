/*
 * Anything the map can place at a single GeoPoint location.
 */
package edu.byu.suite.apps.map.common;

import com.google.android.maps.GeoPoint;

public interface Locatable {
	public GeoPoint getLocation();
}
