/*
 * Holds the contact and location details of one reservable place as strings, set through setters
 * or read back from a Bundle. For parceling, writeToParcel packs every field into one Bundle under
 * fixed keys, and the Bundle constructor reads them back by the same keys.
 */
package edu.byu.suite.apps.campusReservation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One campus place that takes reservations; travels through a Parcel as a single Bundle.
 */
public class ReservationProviderInfo implements Parcelable {
	
	/**
	 * An instance of a separate creator class; rebuilding from a Parcel goes through it.
	 */
	public static final Parcelable.Creator<ReservationProviderInfo> CREATOR = new ReservationProviderInfoCreator();
	
	/**
	 * The only link between writing and reading: a key renamed on one side only comes back as
	 * null.
	 */
	private static final String NAME = "name", DESCRIPTION = "description", ADDRESS = "address",
			EMAIL = "email", PHONE = "phone", FAX = "fax", WEBSITE = "website",
			LATITUDE = "latitude", LONGITUDE = "longitude";
	
	/**
	 * Latitude and longitude are kept as text too, with no parsing or range check.
	 */
	private String name, description, address, email, phone, fax, website, latitude, longitude;
	
	/**
	 * Leaves every field null until the setters fill it.
	 */
	public ReservationProviderInfo(){
	}
	
	/**
	 * Package-private; a key missing from the Bundle leaves its field null.
	 */
	ReservationProviderInfo(Bundle b){
		name = b.getString(NAME);
		description = b.getString(DESCRIPTION);
		address = b.getString(ADDRESS);
		email = b.getString(EMAIL);
		phone = b.getString(PHONE);
		fax = b.getString(FAX);
		website = b.getString(WEBSITE);
		latitude = b.getString(LATITUDE);
		longitude = b.getString(LONGITUDE);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Because fields travel by key inside one Bundle, their write order does not matter,
		// unlike a field-by-field Parcel.
		Bundle b = new Bundle();
		b.putString(NAME, name);
		b.putString(DESCRIPTION, description);
		b.putString(ADDRESS, address);
		b.putString(EMAIL, email);
		b.putString(PHONE, phone);
		b.putString(FAX, fax);
		b.putString(WEBSITE, website);
		b.putString(LATITUDE, latitude);
		b.putString(LONGITUDE, longitude);
		dest.writeBundle(b);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getFax() {
		return fax;
	}
	
	public void setFax(String fax) {
		this.fax = fax;
	}
	
	public String getWebsite() {
		return website;
	}
	
	public void setWebsite(String website) {
		this.website = website;
	}
	
	public String getLatitude() {
		return latitude;
	}
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
