/*
 * Holds one inventory entry (a name, a count, a price and an optional update time), built from
 * JSON by fromJson or listFromJson and passed between Android components as a Parcel. Parceling
 * goes through a single Bundle: writeToParcel stores each field under a fixed key and CREATOR
 * reads the same keys back, so the two must change together. matches supports text filtering by
 * testing whether the lowercased name contains an already lowercased constraint.
 */
package edu.byu.suite.apps.map.vending.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import edu.byu.suite.common.ConverterUtils;
import edu.byu.suite.common.ui.filtering.FilterableItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item implements Parcelable, FilterableItem {
	private static final String AMOUNT_PARCEL_KEY = "amount";
	private static final String NAME_PARCEL_KEY = "name";
	private static final String PRICE_PARCEL_KEY = "price";
	private static final String UPDATE_TIME_PARCEL_KEY = "updateTime";
	/**
	 * Default-locale date-time format used to parse the updateTime string; as an instance field,
	 * each Item holds its own.
	 */
	private final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();
	private final String name;
	private final int amount;
	private final float price;
	private final Date updateTime;
	/**
	 * Filled lazily by matches and reused on later calls.
	 */
	private String lowerCaseName;
	
	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		public Item createFromParcel(Parcel source) {
			Bundle b = source.readBundle(Item.class.getClassLoader());
			
			// -1 is the marker writeToParcel writes for a missing update time, and also the
			// default when the key is absent; either way the rebuilt Item gets a null date.
			long timeUpdated = b.getLong(UPDATE_TIME_PARCEL_KEY, -1);
			
			return new Item(b.getString(NAME_PARCEL_KEY),
						    b.getInt(AMOUNT_PARCEL_KEY),
						    b.getFloat(PRICE_PARCEL_KEY),
						    timeUpdated != -1 ? new Date(timeUpdated) : null);
		}
		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
	
	private Item(String name, int amount, float price, Date updateTime) {
		this.name = name;
		this.amount = amount;
		this.price = price;
		this.updateTime = updateTime;
	}
	
	private Item(JSONObject json) {
		// The name comes from the key "item"; optString and optInt give an empty string and 0 when
		// a key is missing.
		name = json.optString("item");
		amount = json.optInt("amount");
		price = Util.getPrice(json, "price");
		
		Date ut = null;
		// A time that is present but fails to parse is logged and leaves the update time null
		// instead of failing the whole item.
		String rawTime = ConverterUtils.cleanDateString(json.optString("updateTime"));
		if (rawTime != null) {
			try {
				ut = DATE_FORMAT.parse(rawTime);
			} catch (ParseException e) {
				Log.w("Item", "Unable to parse updateTime", e);
			}
		}
		
		updateTime = ut;
	}
	
	public int getAmount() {
		return amount;
	}
	
	public String getName() {
		return name;
	}
	
	public float getPrice() {
		return price;
	}
	
	public Date getUpdateTime() {
		return updateTime;
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle();
		b.putString(NAME_PARCEL_KEY, name);
		b.putInt(AMOUNT_PARCEL_KEY, amount);
		b.putFloat(PRICE_PARCEL_KEY, price);
		b.putLong(UPDATE_TIME_PARCEL_KEY, updateTime != null ? updateTime.getTime() : -1);
		dest.writeBundle(b);
	}
	
	public static Item fromJson(JSONObject json) {
		return new Item(json);
	}
	
	public static Item fromJson(String json) throws JSONException {
		return new Item(new JSONObject(json));
	}
	
	public static ArrayList<Item> listFromJson(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		return listFromJson(array);
	}
	
	/**
	 * getJSONObject throws JSONException if any element is not an object, so one bad entry fails
	 * the whole list.
	 */
	public static ArrayList<Item> listFromJson(JSONArray array) throws JSONException {
		final int length = array.length();
		ArrayList<Item> result = new ArrayList<Item>(length);
		for (int i=0; i<length; i++) {
			result.add(new Item(array.getJSONObject(i)));
		}
		return result;
	}

	/**
	 * Only lowerCaseConstraint is used, and the caller must pass it already lowercased; for
	 * example, the name "Diet Soda" matches "soda". Synchronized so concurrent filter calls fill
	 * the cached name safely.
	 */
	public synchronized boolean matches(String constraint, String lowerCaseConstraint) {
		if (lowerCaseName == null) {
			lowerCaseName = name.toLowerCase();
		}
		return lowerCaseName.contains(lowerCaseConstraint);
	}
}
