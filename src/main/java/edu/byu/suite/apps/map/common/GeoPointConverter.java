/*
 * Converts between GeoPoint's integer microdegrees and latitude,longitude text for the Simple XML
 * framework. Its static helpers do the same conversions for direct callers and can build an
 * android Location.
 */
package edu.byu.suite.apps.map.common;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.util.Locale;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Converts GeoPoints to and from "latitude,longitude" strings formatted
 * with six decimal places.
 */
public class GeoPointConverter implements Converter<GeoPoint> {

	private static final double GOOGLE_MODIFIER = 1e6;

	@Override
	public GeoPoint read(InputNode source) throws Exception {
		String value = source.getValue();
		// A node with no value reads as null instead of failing.
		return value == null ? null : fromFormattedString(value);
	}

	@Override
	public void write(OutputNode node, GeoPoint value) throws Exception {
		node.setValue(toFormattedString(value));
	}

	public static GeoPoint fromFormattedString(String point) {
		if(point == null)
			return null;

		String[] coordinates = point.split(",");
		// Anything but exactly one comma is rejected; a non-numeric part fails in
		// Double.parseDouble with NumberFormatException.
		if(coordinates.length != 2)
			throw new IllegalArgumentException("Invalid coordinate string: " + point);

		double latitude = Double.parseDouble(coordinates[0]);
		double longitude = Double.parseDouble(coordinates[1]);

		return fromCoordinates(latitude, longitude);
	}

	public static String toFormattedString(GeoPoint location) {
		if(location == null)
			return null;

		// Always a decimal point, whatever the default locale, so fromFormattedString can split it.
		return String.format(Locale.US, "%.6f,%.6f", convertFromE6(location.getLatitudeE6()), convertFromE6(location.getLongitudeE6()));
	}

	public static double convertFromE6(int number) {
		return ((double) number) / GOOGLE_MODIFIER;
	}

	public static int convertToE6(double number) {
		// The cast truncates toward zero: 1.5 gives 1500000, and -0.0000015 gives -1, not -2.
		return (int) (number * GOOGLE_MODIFIER);
	}

	public static GeoPoint fromCoordinates(double lat, double lng) {
		return new GeoPoint(convertToE6(lat), convertToE6(lng));
	}

	public static Location toLocation(GeoPoint geoPoint) {
		// The provider name is only a label; only latitude and longitude are set on the Location.
		Location result = new Location(GeoPointConverter.class.getSimpleName());
		result.setLatitude(convertFromE6(geoPoint.getLatitudeE6()));
		result.setLongitude(convertFromE6(geoPoint.getLongitudeE6()));
		return result;
	}
}
