/*
 * Holds a vending machine's location and its item list, built either from JSON or from an Android
 * Parcel. The id, description and location come from the Machine superclass. This class adds the
 * items and writes everything into one Bundle for parcelling, which CREATOR reads back using the
 * same keys. The static listFromJson methods turn a JSON array into a list of machines, with one
 * constructor call per element.
 */
package edu.byu.suite.apps.map.vending.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

import edu.byu.suite.apps.map.common.GeoPointConverter;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendingMachine extends Machine implements Parcelable {

	
	private static final String ITEMS_PARCEL_KEY = "items";
	private static final String LOCATION_PARCEL_KEY = "location";
	private static final String DESCRIPTION_PARCEL_KEY = "description";
	private static final String ID_PARCEL_KEY = "id";
	
	/**
	 * Reads the Bundle written by writeToParcel. The location is stored as a formatted string
	 * through GeoPointConverter in both directions, so the two conversions must stay paired.
	 */
	public static final Parcelable.Creator<VendingMachine> CREATOR = new Parcelable.Creator<VendingMachine>() {
		@Override
		public VendingMachine createFromParcel(Parcel source) {
			Bundle b = source.readBundle(VendingMachine.class.getClassLoader());
			return new VendingMachine(
					b.getInt(ID_PARCEL_KEY),
					b.getString(DESCRIPTION_PARCEL_KEY),
					GeoPointConverter.fromFormattedString(b.getString(LOCATION_PARCEL_KEY)),
					b.<Item>getParcelableArrayList(ITEMS_PARCEL_KEY)
			);
		}
		
		@Override
		public VendingMachine[] newArray(int size) {
			return new VendingMachine[size];
		}
	};

	
	/**
	 * The constructor keeps the passed list itself and getItems returns that same list, so changes
	 * made through either side show in both.
	 */
	private final ArrayList<Item> items;

	
	public VendingMachine(int id, String description, GeoPoint location, ArrayList<Item> items) {
		super(id, description, location);
		this.items = items;
	}
	
	public VendingMachine(JSONObject json) throws JSONException {
		super(json);
		// A missing "items" key gives an empty list rather than null, so machines read from JSON
		// without items still accept addItems.
		if(json.has("items")) {
			items = Item.listFromJson(json.optJSONArray("items"));
		} else {
			items = new ArrayList<Item>(0);
		}
	}

	public void addItems(Collection<Item> items) {
		this.items.addAll(items);
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle();
		b.putInt(ID_PARCEL_KEY, id);
		b.putString(DESCRIPTION_PARCEL_KEY, description);
		b.putString(LOCATION_PARCEL_KEY, GeoPointConverter.toFormattedString(location));
		b.putParcelableArrayList(ITEMS_PARCEL_KEY, items);
		
		dest.writeBundle(b);
	}
	
	public static VendingMachine fromJson(JSONObject json) throws JSONException {
		return new VendingMachine(json);
	}
	
	public static VendingMachine fromJson(String json) throws JSONException {
		return new VendingMachine(new JSONObject(json));
	}
	
	public static ArrayList<VendingMachine> listFromJson(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		return listFromJson(array);
	}
	
	public static ArrayList<VendingMachine> listFromJson(JSONArray array) throws JSONException {
		int length = array.length();
		ArrayList<VendingMachine> result = new ArrayList<VendingMachine>(length);
		// getJSONObject throws if any element is not an object, so one bad element fails the whole
		// list.
		for(int i = 0; i < length; i++) {
			result.add(new VendingMachine(array.getJSONObject(i)));
		}
		return result;
	}
}
