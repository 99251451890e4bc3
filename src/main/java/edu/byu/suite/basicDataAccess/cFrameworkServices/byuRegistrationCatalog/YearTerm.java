/*
 * Wraps a year-term code whose first four characters are the year and whose fifth is a term digit,
 * and keeps a display form such as "FALL 2012" beside it. setYearTerm derives the display form
 * whenever the code is set. The parcel path writes and reads both strings as stored, so the
 * display form is not recomputed. Sorting compares the raw codes.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class YearTerm implements Parcelable, Comparable<YearTerm> {
	// indexed by the term digit (fifth character of the year term) minus one
	private static final String[] TERMS =
		{ "WINTER", "WINTER", "SPRING", "SUMMER", "FALL", "FALL" };

	private String yearTerm;
	/**
	 * Kept in step with yearTerm only by setYearTerm; the no-argument constructor sets both empty.
	 */
	private String formattedYearTerm;

	public YearTerm() {
		yearTerm = "";
		formattedYearTerm = "";
	}
	
	YearTerm(String yearTerm) {
		setYearTerm(yearTerm);
	}

	public String getYearTerm() {
		return yearTerm;
	}
	
	public void setYearTerm(String yearTerm) {
		this.yearTerm = yearTerm;
		// Subtracting '0' turns the fifth character into its digit, so the code needs at least
		// five characters and a digit from 1 to 6. Anything else throws an index exception after
		// yearTerm is already stored. Example: "20125" gives digit 5, TERMS[4] is FALL, and the
		// result is "FALL 2012".
		int term = yearTerm.charAt(4) - '0';
		formattedYearTerm = TERMS[term - 1] + " " + yearTerm.substring(0, 4);
	}

	public String getFormattedYearTerm() {
		return formattedYearTerm;
	}

	@Override
	public String toString() {
		return formattedYearTerm;
	}

	/////////////////////////////////////////////////////////////////////
	// begin Parcelable implementation
	/////////////////////////////////////////////////////////////////////
	private YearTerm(Bundle bundle) {
		this.yearTerm = bundle.getString("yearTerm");
		this.formattedYearTerm = bundle.getString("formattedYearTerm");
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle();
		b.putString("yearTerm", yearTerm);
		b.putString("formattedYearTerm", formattedYearTerm);
		dest.writeBundle(b);
	}

	public static final Parcelable.Creator<YearTerm> CREATOR =
			new Parcelable.Creator<YearTerm>() {
				@Override
				public YearTerm createFromParcel(Parcel source) {
					return new YearTerm(source.readBundle());
				}

				@Override
				public YearTerm[] newArray(int size) {
					return new YearTerm[size];
				}
			};
	///////////////////////////////////////////////////////////////////////
	// end Parcelable implementation
	///////////////////////////////////////////////////////////////////////

	@Override
	public int compareTo(YearTerm other) {
		// Compares the codes as strings, which orders by year then term digit as long as every
		// code has the same length; "20125" sorts before "20131".
		return this.yearTerm.compareTo(other.yearTerm);
	}

}
