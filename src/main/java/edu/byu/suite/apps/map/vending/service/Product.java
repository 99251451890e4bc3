/*
 * Represents a product with an id, a description and a price, read from service JSON or rebuilt
 * from a Parcel, and filterable by description. Prices come from Util.getPrice, so a missing or
 * non-digit price yields NaN instead of an error. The parcel is a single Bundle whose keys
 * writeToParcel and CREATOR share.
 */
package edu.byu.suite.apps.map.vending.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import edu.byu.suite.common.JsonParsingHelper;
import edu.byu.suite.common.ui.filtering.FilterableItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Parcelable, FilterableItem {
	private static final String ID_PARCEL_KEY = "id";
	private static final String DESCRIPTION_PARCEL_KEY = "description";
	private static final String PRICE_PARCEL_KEY = "price";
	
	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		public Product createFromParcel(Parcel source) {
			Bundle b = source.readBundle(Product.class.getClassLoader());
			return new Product(b.getInt(ID_PARCEL_KEY),
							   b.getString(DESCRIPTION_PARCEL_KEY),
							   b.getFloat(PRICE_PARCEL_KEY));
		}
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
	
	private final int id;
	private final String description;
	private final float price;
	/**
	 * Cache of the lowercased description, filled on the first matches call.
	 */
	private String lowerCaseDescr;
	
	public Product(int id, String description, float price) {
		this.id = id;
		this.description = description;
		this.price = price;
	}
	
	public Product(JSONObject json) {
		JsonParsingHelper.getInstance();
		this.id = json.optInt("id");
		this.description = json.optString("description");
		// The price arrives as whole cents in a digit string; "199" becomes 1.99.
		this.price = Util.getPrice(json, "price");
	}
	
	public String getDescription() {
		return description;
	}
	
	public int getId() {
		return id;
	}
	
	public float getPrice() {
		return price;
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle();
		b.putInt(ID_PARCEL_KEY, id);
		b.putString(DESCRIPTION_PARCEL_KEY, description);
		// A NaN price survives the round trip because the float is stored unchanged.
		b.putFloat(PRICE_PARCEL_KEY, price);
		dest.writeBundle(b);
	}
	
	public static Product fromJson(JSONObject json) throws JSONException {
		return new Product(json);
	}
	
	public static Product fromJson(String json) throws JSONException {
		return new Product(new JSONObject(json));
	}
	
	public static ArrayList<Product> listFromJson(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		return listFromJson(array);
	}
	
	public static ArrayList<Product> listFromJson(JSONArray array) throws JSONException {
		final int length = array.length();
		ArrayList<Product> result = new ArrayList<Product>(length);
		for (int i=0; i<length; i++) {
			result.add(new Product(array.getJSONObject(i)));
		}
		return result;
	}

	/**
	 * constraint is ignored. Matching is a case-insensitive substring test as long as the caller
	 * passes lowerCaseConstraint already lowercased; for example, "cola" matches "Coca-Cola
	 * Classic". Synchronized so the cache is set safely when filters run on other threads.
	 */
	public synchronized boolean matches(String constraint, String lowerCaseConstraint) {
		if (lowerCaseDescr == null) {
			lowerCaseDescr = description.toLowerCase();
		}
		return lowerCaseDescr.contains(lowerCaseConstraint);
	}
}
