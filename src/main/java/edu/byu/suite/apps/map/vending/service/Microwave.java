/*
 * Models a microwave as a Machine that can be parceled, built from the same JSON fields the
 * Machine constructor reads. Its parcel is one Bundle: id and description go in directly, and the
 * map point is stored as the converter's formatted string and parsed back by CREATOR.
 * writeToParcel and CREATOR must therefore use matching keys and conversions.
 */
package edu.byu.suite.apps.map.vending.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

import edu.byu.suite.apps.map.common.GeoPointConverter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Microwave extends Machine implements Parcelable {
	private static final String ID_PARCEL_KEY = "id";
	private static final String DESCRIPTION_PARCEL_KEY = "description";
	private static final String LOCATION_PARCEL_KEY = "location";
	@SuppressWarnings("unused")
	private static final String ITEMS_PARCEL_KEY = "items";
	
	public static final Parcelable.Creator<Microwave> CREATOR = new Parcelable.Creator<Microwave>() {
		public Microwave createFromParcel(Parcel source) {
			Bundle b = source.readBundle(Microwave.class.getClassLoader());
			return new Microwave(b.getInt(ID_PARCEL_KEY),
								   b.getString(DESCRIPTION_PARCEL_KEY),
								   GeoPointConverter.fromFormattedString(b.getString(LOCATION_PARCEL_KEY)));
		}
		public Microwave[] newArray(int size) {
			return new Microwave[size];
		}
	};
	
	/**
	 * Used only by CREATOR, to rebuild an instance from values already unpacked from a Bundle.
	 */
	private Microwave(int id, String description, GeoPoint location) {
		super(id, description, location);
	}
	
	private Microwave(JSONObject json) throws JSONException {
		super(json);
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle();
		b.putInt(ID_PARCEL_KEY, id);
		b.putString(DESCRIPTION_PARCEL_KEY, description);
		// The GeoPoint itself is not put in the Bundle; it travels as text and is rebuilt with
		// fromFormattedString on the reading side.
		b.putString(LOCATION_PARCEL_KEY, GeoPointConverter.toFormattedString(location));
		dest.writeBundle(b);
	}
	
	public static Microwave fromJson(JSONObject json) throws JSONException {
		return new Microwave(json);
	}
	
	public static Microwave fromJson(String json) throws JSONException {
		return new Microwave(new JSONObject(json));
	}
	
	public static ArrayList<Microwave> listFromJson(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		return listFromJson(array);
	}
	
	/**
	 * Each element goes through the Machine JSON constructor, which throws
	 * IllegalArgumentException when no usable id is found, so one bad entry aborts the whole list.
	 */
	public static ArrayList<Microwave> listFromJson(JSONArray array) throws JSONException {
		final int length = array.length();
		ArrayList<Microwave> result = new ArrayList<Microwave>(length);
		for (int i=0; i<length; i++) {
			result.add(new Microwave(array.getJSONObject(i)));
		}
		return result;
	}
}
