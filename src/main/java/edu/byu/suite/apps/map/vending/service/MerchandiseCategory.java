/*
 * Represents a merchandise category (an id with a description), read from the service's JSON and
 * passed between components as a Parcel that wraps one Bundle keyed "id" and "description".
 * VendingClient uses the id to request the products or machines in a category.
 */
package edu.byu.suite.apps.map.vending.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchandiseCategory  implements Parcelable {
	private final int id;
	private final String description;
	
	public static final Parcelable.Creator<MerchandiseCategory> CREATOR = new Parcelable.Creator<MerchandiseCategory>() {
		public MerchandiseCategory createFromParcel(Parcel source) {
			Bundle b = source.readBundle(MerchandiseCategory.class.getClassLoader());
			return new MerchandiseCategory(b.getInt("id"), b.getString("description"));
		}
		public MerchandiseCategory[] newArray(int size) {
			return new MerchandiseCategory[size];
		}
	};
	
	private MerchandiseCategory(int id, String description) {
		this.id = id;
		this.description = description;
	}
	
	private MerchandiseCategory(JSONObject json) {
		// Missing keys give id 0 and an empty description through the opt getters, not an
		// exception.
		this.id = json.optInt("id");
		this.description = json.optString("description");
	}
	
	public String getDescription() {
		return description;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Returns the description, so anything that renders the category through toString shows its
	 * name.
	 */
	@Override
	public String toString() {
		return description;
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle();
		b.putInt("id", id);
		b.putString("description", description);
		dest.writeBundle(b);
	}
	
	public static MerchandiseCategory fromJson(JSONObject json) throws JSONException {
		return new MerchandiseCategory(json);
	}
	
	public static MerchandiseCategory fromJson(String json) throws JSONException {
		return new MerchandiseCategory(new JSONObject(json));
	}
	
	public static ArrayList<MerchandiseCategory> listFromJson(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		return listFromJson(array);
	}
	
	/**
	 * Builds one category per array element, in order; an element that is not a JSON object makes
	 * getJSONObject throw, and no list is returned.
	 */
	public static ArrayList<MerchandiseCategory> listFromJson(JSONArray array) throws JSONException {
		final int length = array.length();
		ArrayList<MerchandiseCategory> result = new ArrayList<MerchandiseCategory>(length);
		for (int i=0; i<length; i++) {
			result.add(new MerchandiseCategory(array.getJSONObject(i)));
		}
		return result;
	}
}
