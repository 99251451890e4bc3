/*
 * Holds one directory entry's profile strings, restricted flag and address blocks, built from a
 * result JSON object or a JSON array of them and carried across Android parcels as a single
 * Bundle. fromJSON(JSONArray) calls fromJSON(JSONObject) for each entry, which hands address
 * parsing to Address.mapFromJSON. writeToParcel and CREATOR must use the same Bundle keys;
 * addresses travel as a nested Bundle keyed by AddressType constant name, with each value
 * parcelled by Address itself.
 */
package edu.byu.suite.apps.persondirectory.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import edu.byu.suite.common.JsonParsingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object representing the profile of a Person in the directory.
 * In this context, a person represents a student, faculty or staff member
 * in the directory.
 */
public class Person implements Parcelable {
	
	private String sortName;
	private String jobTitle;
	private String department;
	private String homeTown;
	private String homeStateCode;
	private String personId;
	private String netId;
	private String byuId;
	private boolean restricted;
	private String email;
	/**
	 * Keyed by block type and holding only the blocks that were present; it stays null on a Person
	 * built directly until fromJSON or CREATOR fills it, which is why writeToParcel checks for
	 * null.
	 */
	private Map<AddressType, Address> addresses;
	
	public Map<AddressType, Address> getAddresses() {
		return addresses;
	}
	
	public String getByuId() {
		return byuId;
	}
	
	public String getDepartment() {
		return department;
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getHomeStateCode() {
		return homeStateCode;
	}
	
	public String getHomeTown() {
		return homeTown;
	}
	
	public String getJobTitle() {
		return jobTitle;
	}
	
	public String getNetId() {
		return netId;
	}
	
	public String getPersonId() {
		return personId;
	}
	
	public boolean isRestricted() {
		return restricted;
	}
	
	public String getSortName() {
		return sortName;
	}
	
	/**
	 * Parses one result object; each string field comes from JsonParsingHelper.nullStr under its
	 * snake_case key.
	 */
	static Person fromJSON(JSONObject object) {
		final Person result = new Person();
		final JsonParsingHelper helper = JsonParsingHelper.getInstance();
		result.sortName = helper.nullStr(object, "sort_name");
		result.jobTitle = helper.nullStr(object, "job_title");
		result.department = helper.nullStr(object, "department");
		result.homeTown = helper.nullStr(object, "home_town");
		result.homeStateCode = helper.nullStr(object, "home_state_code");
		result.personId = helper.nullStr(object, "person_id");
		result.netId = helper.nullStr(object, "net_id");
		result.byuId = helper.nullStr(object, "byu_id");
		// Any value other than exactly "Y" gives false, so "y" or "yes" also count as
		// unrestricted.
		result.restricted = "Y".equals(helper.nullStr(object, "restricted"));
		result.email = helper.nullStr(object, "email");
		// Address.mapFromJSON adds an entry only for blocks present as JSON objects, so a person
		// with no blocks gets an empty map.
		result.addresses = Collections.unmodifiableMap(Address.mapFromJSON(object));
		return result;
	}
	
	/**
	 * Parses a JSONArray of Person result objects into a collection of
	 * Person instances.
	 * 
	 * @param array The JSONArray to parse
	 * 
	 * @return a possibly empty ArrayList representing each of the persons
	 * 		in the JSONArray.  
	 * 
	 * @throws JSONException if there was a problem parsing the JSONArray
	 */
	static ArrayList<Person> fromJSON(JSONArray array) throws JSONException {
		final int length = array.length();
		final ArrayList<Person> result;
		if(length == 0) {
			result = new ArrayList<Person>(0);
		} else {
			result = new ArrayList<Person>(length);
			for(int i = 0; i < length; i++) {
				// JSON null entries are skipped, so the list can be shorter than the array; a
				// non-object entry makes getJSONObject throw JSONException.
				if(array.isNull(i))
					continue;
				result.add(fromJSON(array.getJSONObject(i)));
			}
		}
		return result;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		final Bundle b = new Bundle(Person.class.getClassLoader());
		b.putString("sortName", sortName);
		b.putString("jobTitle", jobTitle);
		b.putString("department", department);
		
		b.putString("homeTown", homeTown);
		b.putString("homeStateCode", homeStateCode);
		b.putString("personId", personId);
		b.putString("netId", netId);
		b.putString("byuId", byuId);
		b.putBoolean("restricted", restricted);
		
		b.putString("email", email);
		// Keys are constant names read back with AddressType.valueOf in createFromParcel, so
		// renaming a constant makes parcels written under the old name fail there with
		// IllegalArgumentException.
		final Bundle addressBundle = new Bundle(Address.class.getClassLoader());
		if(addresses != null) {
			for(Map.Entry<AddressType, Address> each : addresses.entrySet()) {
				addressBundle.putParcelable(each.getKey().name(), each.getValue());
			}
		}
		
		b.putBundle("addresses", addressBundle);
		dest.writeBundle(b);
	}
	
	public static final Creator<Person> CREATOR = new Creator<Person>() {
		
		@Override
		public Person createFromParcel(Parcel source) {
			final Person p = new Person();
			final Bundle b = source.readBundle(Person.class.getClassLoader());
			p.sortName = b.getString("sortName");
			p.jobTitle = b.getString("jobTitle");
			p.department = b.getString("department");
			p.homeTown = b.getString("homeTown");
			p.homeStateCode = b.getString("homeStateCode");
			p.personId = b.getString("personId");
			p.netId = b.getString("netId");
			p.byuId = b.getString("byuId");
			p.restricted = b.getBoolean("restricted", false);
			p.email = b.getString("email");
			final Bundle addressBundle = b.getBundle("addresses");
			// An absent or empty nested Bundle yields Collections.emptyMap(), which cannot be
			// modified, unlike the EnumMap built otherwise.
			if(addressBundle == null || addressBundle.isEmpty()) {
				p.addresses = Collections.emptyMap();
			} else {
				final Map<AddressType, Address> addresses = new EnumMap<AddressType, Address>(AddressType.class);
				for(String key : addressBundle.keySet()) {
					addresses.put(AddressType.valueOf(key), addressBundle.getParcelable(key));
				}
				p.addresses = addresses;
			}
			return p;
		}
		
		@Override
		public Person[] newArray(int size) {
			return new Person[size];
		}
	};
	
}
