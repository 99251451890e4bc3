/*
 * Holds a department code and long name, shows the code as its text, sorts by code, and parcels
 * both as one Bundle.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A teaching area of a term: its code (for example "C S"), used in titles and request paths, and
 * its long name. Ordered by code.
 */
public class Department implements Parcelable, Comparable<Department> {

	private String name;
	private String description;

	public Department(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * List adapters show this, the code, not the long description.
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Reads the keys "name" and "description" that writeToParcel stores; a missing key leaves the
	 * field null.
	 */
	private Department(Bundle b) {
		this.name = b.getString("name");
		this.description = b.getString("description");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putString("description", description);
		dest.writeBundle(b);
	}

	public static final Parcelable.Creator<Department> CREATOR =
			new Parcelable.Creator<Department>() {
				@Override
				public Department createFromParcel(Parcel source) {
					// Reads back the single Bundle that writeToParcel wrote.
					return new Department(source.readBundle());
				}

				@Override
				public Department[] newArray(int size) {
					return new Department[size];
				}
			};

	@Override
	public int compareTo(Department another) {
		// Case-sensitive and by char value: "C S" sorts before "CHEM" because a space comes before
		// "H".
		return this.name.compareTo(another.name);
	}
}
