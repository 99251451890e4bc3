package edu.byu.suite.apps.persondirectory.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import edu.byu.suite.common.JsonParsingHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Represents part of a {@link Person}&apos;s profile.
 */
public class Address implements Parcelable {
	
	/**
	 * Accepts an optional leading plus, then groups of digits each optionally preceded by
	 * parentheses, spaces, dots or dashes, so "(801) 555-1234" matches but any letter fails.
	 */
	private static final Pattern PHONE_FORMAT = Pattern.compile("^[+]?([() .\\-]*\\d+)+$");
	
	/**
	 * The set of address lines for this profile address.
	 * An empty collection means there was no such address.
	 */
	private ArrayList<String> lines;
	/**
	 * A phone number if one existed in the original line JSON.
	 */
	private String phone;
	
	/**
	 * Gets the first line in the address, or {@code null} if no address exists.
	 */
	public String getLine1() {
		return getLine(1);
	}
	
	/**
	 * Gets the second line in the address, or {@code null} if no such line exists.
	 */
	public String getLine2() {
		return getLine(2);
	}
	
	/**
	 * Gets the third line in the address, or {@code null} if no such line exists.
	 */
	public String getLine3() {
		return getLine(3);
	}
	
	/**
	 * Gets the fourth line in the address, or {@code null} if no such line exists.
	 */
	public String getLine4() {
		return getLine(4);
	}
	
	/**
	 * Gets the fifth line in the address, or {@code null} if no such line exists.
	 */
	public String getLine5() {
		return getLine(5);
	}
	
	/**
	 * Gets the phone attached to this address or {@code null} if none exists.
	 */
	public String getPhone() {
		return phone;
	}
	
	/**
	 * Gets the address line at the specified index (index starts at one) or {@code null}
	 * if no such line exists.
	 */
	private String getLine(int i) {
		// Index is one-based, so getLine(1) reads element 0; an index past the end yields null
		// rather than throwing.
		return i > lines.size() ? null : lines.get(i - 1);
	}
	
	/**
	 * Gets the list of the Address lines.
	 */
	public List<String> getLines() {
		return lines;
	}
	
	public void setLines(List<String> lines) {
		// An ArrayList is kept as the same instance, so later changes by the caller show through;
		// any other list is copied, and null is stored as null.
		this.lines = lines == null || lines instanceof ArrayList ? (ArrayList<String>) lines
				: new ArrayList<String>(lines);
	}
	
	/**
	 * Reads address_line_1 through address_line_5, skipping missing or blank ones, so the kept
	 * lines close up with no gaps.
	 */
	static Address fromJson(JSONObject jsonObject) {
		final JsonParsingHelper helper = JsonParsingHelper.getInstance();
		final Address result = new Address();
		final ArrayList<String> list = new ArrayList<String>(5);
		for(int i = 1; i <= 5; i++) {
			final String value = helper.optString(jsonObject, String.format("address_line_%d", i));
			if(value == null || value.trim().length() <= 0)
				continue;
			list.add(value);
		}
		
		final int length = list.size();
		// Only the last non-blank line is tested as a phone; a phone-like line earlier in the
		// address stays an address line.
		if(length > 0) {
			final int lastIdx = length - 1;
			final String lastLine = list.get(lastIdx);
			final String trimmed = lastLine.trim();
			final Matcher m = PHONE_FORMAT.matcher(trimmed);
			if(m.matches()) {
				// Removes by index, so an earlier line with the same text stays.
				list.remove(lastIdx);
				result.phone = trimmed;
			}
		}
		
		result.lines = list;
		return result;
	}
	
	/**
	 * Address types whose block is absent get no entry, so the map may be empty but never holds
	 * null values.
	 */
	static Map<AddressType, Address> mapFromJSON(JSONObject object) {
		final Map<AddressType, Address> result = new EnumMap<AddressType, Address>(AddressType.class);
		for(AddressType each : AddressType.values()) {
			final JSONObject address = object.optJSONObject(each.getJsonKey());
			if(address == null)
				continue;
			
			result.put(each, fromJson(address));
		}
		return result;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go through a Bundle keyed by name, so the order of the Creator's reads does not
		// have to match the writes.
		final Bundle b = new Bundle(Address.class.getClassLoader());
		b.putStringArrayList("lines", lines);
		b.putString("phone", phone);
		dest.writeBundle(b);
	}
	
	public static final Creator<Address> CREATOR = new Creator<Address>() {
		
		@Override
		public Address createFromParcel(Parcel source) {
			final Address address = new Address();
			final Bundle b = source.readBundle(Address.class.getClassLoader());
			address.lines = b.getStringArrayList("lines");
			address.phone = b.getString("phone");
			return address;
		}
		
		@Override
		public Address[] newArray(int size) {
			return new Address[size];
		}
	};
	
	/**
	 * Joins the lines with newlines and no trailing newline; an empty list gives an empty builder.
	 */
	public CharSequence getLinesAsCharSequence() {
		final StringBuilder builder = new StringBuilder();
		final ListIterator<String> lit = lines.listIterator();
		while(lit.hasNext()) {
			final String next = lit.next();
			builder.append(next);
			if(lit.hasNext())
				builder.append('\n');
		}
		return builder;
	}
}
