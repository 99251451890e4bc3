/*
 * Holds parsing helpers for the service's numeric strings; they return sentinels instead of
 * throwing on empty or non-digit input.
 */
package edu.byu.suite.apps.map.vending.service;

import android.util.Log;

import org.json.JSONObject;

abstract class Util {
	static final int EMPTY_INT = Integer.MIN_VALUE;
	static final float EMPTY_PRICE = Float.NaN;
	
	/** Cannot be instantiated */
	private Util() { }
	
	static float getPrice(JSONObject json, String key) {
		float price = EMPTY_PRICE;
		String rawPrice = json.optString(key);
		Log.d("Item", "converting price: " + rawPrice);
		// Only plain digit strings count, read as cents: "250" gives 2.5, while "2.50", "-5" or ""
		// give NaN.
		if (rawPrice != null && rawPrice.trim().length() > 0 && rawPrice.matches("\\d+")) {
			price = Integer.parseInt(rawPrice) / 100f;
		}
		return price;
	}
	
	static int intFromString(JSONObject json, String key) {
		String raw = json.optString(key);
		int value = EMPTY_INT;
		if (raw != null && raw.trim().length() > 0 && raw.matches("\\d+")) {
			value = Integer.parseInt(raw);
		}
		return value;
	}
}
