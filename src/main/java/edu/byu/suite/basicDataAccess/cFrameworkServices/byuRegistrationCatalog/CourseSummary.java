package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A catalog entry, ordered by catalogNumber alone.
 */
public class CourseSummary implements Parcelable, Comparable<CourseSummary>{

	private String curriculumId;
	private String titleCode;
	private String catalogNumber;
	private String courseTitle;
	
	/**
	 * getters
	 */
	public String getCurriculumId() {
		return curriculumId;
	}

	public String getTitleCode() {
		return titleCode;
	}

	public String getCatalogNumber() {
		return catalogNumber;
	}

	public String getCourseTitle() {
		return courseTitle;
	}
	
	public CourseSummary(String curriculumId, String titleCode,
			String catalogNumber, String courseTitle) {
		this.curriculumId = curriculumId;
		this.titleCode = titleCode;
		this.catalogNumber = catalogNumber;
		this.courseTitle = courseTitle;
	}
	
	/*
	 * This constructor sets each field of the course summary to an empty String.
	 */
	public CourseSummary() {
		// Empty strings rather than null, so compareTo works on a blank summary.
		curriculumId = "";
		titleCode = "";
		catalogNumber = "";
		courseTitle = "";
	}
	
	/**
	 * Builds a CourseSummary object from a bundle (used for parcelable implementation)
	 * @param b - Bundle to be built into a CourseSummary object
	 */
	private CourseSummary(Bundle b) {
		// Fields whose key is missing in the bundle read back as null.
		this.curriculumId = b.getString("curriculumId");
		this.titleCode = b.getString("titleCode");
		this.catalogNumber = b.getString("catalogNumber");
		this.courseTitle = b.getString("courseTitle");
	}

	@Override
	public int describeContents() {
		// don't have to worry about "special objects", so just return 0;
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("curriculumId", curriculumId);
		bundle.putString("titleCode", titleCode);
		bundle.putString("catalogNumber", catalogNumber);
		bundle.putString("courseTitle", courseTitle);
		dest.writeBundle(bundle);
	}
	
	public static final Parcelable.Creator<CourseSummary> CREATOR =
			new Parcelable.Creator<CourseSummary>() {
				
				@Override
				public CourseSummary createFromParcel(Parcel source) {
					// No class loader is passed here. That is enough because only strings are
					// stored.
					return new CourseSummary(source.readBundle());
				}

				@Override
				public CourseSummary[] newArray(int size) {
					return new CourseSummary[size];
				}
				
	};

	@Override
	public int compareTo(CourseSummary another) {
		// Plain string order, so "110" sorts before "20". A null catalogNumber on either side
		// throws NullPointerException.
		return this.catalogNumber.compareTo(another.catalogNumber);
	}
	
}
