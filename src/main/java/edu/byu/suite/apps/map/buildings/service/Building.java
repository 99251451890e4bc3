/*
 * Holds one building as read from the XML location service through Simple XML annotations, with
 * every attribute optional and taken from buildingAdditionalData. It is sorted by acronym or name,
 * filtered by matches for the list search, and passed between activities as a Parcelable holding a
 * Bundle of its plain fields. The GeoPoint is never parceled and is rebuilt from latitude and
 * longitude when needed. The file cache also stores it through Java serialization.
 */
package edu.byu.suite.apps.map.buildings.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

import edu.byu.suite.apps.map.common.GeoPointConverter;
import edu.byu.suite.common.ui.filtering.FilterableItem;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name="buildingInformationList", strict=false)
@Namespace(reference="https://www.byu.edu/location/v1/domain")
public class Building implements Comparable<Building>, FilterableItem, Parcelable, Serializable {
	private static final long serialVersionUID = -3359428337141402320L;
	
	@Attribute(required=false)
	@Path("buildingAdditionalData")
	private String acronym;
	@Attribute(required=false)
	@Path("buildingAdditionalData")
	private String name;
	@Attribute(name="description", required=false)
	@Path("buildingAdditionalData")
	private String info;
	@Attribute(required=false)
	@Path("buildingAdditionalData")
	private double latitude;
	@Attribute(required=false)
	@Path("buildingAdditionalData")
	private double longitude;
	@Element(required=false)
	@Convert(GeoPointConverter.class)
	private transient GeoPoint coordinates;
	@Attribute(name="imageurl", required=false)
	@Path("buildingAdditionalData")
	private String imageURL;
	
	public Building() {
	}
	
	private Building(Bundle bundle) {
		this.acronym = bundle.getString("acronym");
		this.name = bundle.getString("name");
		this.info = bundle.getString("info");
		this.latitude = bundle.getDouble("latitude");
		this.longitude = bundle.getDouble("longitude");
		// A latitude or longitude of exactly zero counts as absent and leaves coordinates null.
		if (latitude != 0 && longitude != 0) {
			this.coordinates = GeoPointConverter.fromCoordinates(latitude, longitude);
		}
		this.imageURL = bundle.getString("imageURL");
	}

	public double getLongitude() {
	    return longitude;
    }

	public double getLatitude() {
	    return latitude;
    }
	
	public String getImageURL() {
	    return imageURL;
    }

	public String getAcronym() {
	    return acronym;
    }

	public GeoPoint getCoordinates() {
		// Built lazily from latitude and longitude when no coordinates element was parsed or after
		// deserialization; it stays null if either value is zero.
		if (coordinates == null && latitude != 0 && longitude != 0) {
			coordinates = GeoPointConverter.fromCoordinates(latitude, longitude);
		}
	    return coordinates;
    }

	public String getInfo() {
	    return info;
    }

	public String getName() {
	    return name;
    }

	@Override
    public int compareTo(Building that) {
	    // The sort key is the acronym, else the name, else the empty string, compared ignoring
	    // case. For example, "lib" sorts before "LSB" because 'i' comes before 's'.
	    String compareThis = "", compareThat = "";
	    if (this.acronym != null) {
	    	compareThis = this.acronym;
	    } else if (this.name != null) {
	    	compareThis = this.name;
	    }
	    
	    if (that.acronym != null) {
	    	compareThat = that.acronym;
	    } else if (that.name != null) {
	    	compareThat = that.name;
	    }
	    
	    return compareThis.compareToIgnoreCase(compareThat);
    }
	
	@Override
	public String toString() {
		return this.acronym + " " + this.name;
	}
	
	public String getDisplayAcronym() {
		return (this.acronym != null) ? this.acronym : this.name;
	}

	@Override
	public boolean matches(String constraint, String lowerCaseConstraint) {
		boolean matches = true;
		if (acronym == null || !acronym.toLowerCase().startsWith(lowerCaseConstraint)) {
			if (name != null) {
				final String lower = name.toLowerCase();
				if (!lower.startsWith(lowerCaseConstraint)) {
					final String[] words = lower.split("[ ().,]+");
					boolean startsWith = false;
					for (String word : words) {
						startsWith |= !"building".equalsIgnoreCase(word) && word.startsWith(lowerCaseConstraint);
					}
					matches = startsWith;
				}
			} else {
				matches = false;
			}
		}
		
		return matches;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		final Bundle b = new Bundle();
		b.putString("acronym", acronym);
		b.putString("name", name);
		b.putString("info", info);
		b.putDouble("latitude", latitude);
		b.putDouble("longitude", longitude);
		b.putString("imageURL", imageURL);
		dest.writeBundle(b);
	}
	
	public static final Parcelable.Creator<Building> CREATOR = new Parcelable.Creator<Building>() {
		@Override
		public Building createFromParcel(Parcel source) {
			return new Building(source.readBundle());
		}

		@Override
		public Building[] newArray(int size) {
			return new Building[size];
		}
	};
}
