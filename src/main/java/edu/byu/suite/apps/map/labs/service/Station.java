/*
 * Models one station read from a StationDetails XML element: id, name, coordinates and a status
 * string. On the XML path the GeoPoint is built from the coordinates. The parcel path stores the
 * point as a formatted string, and the private constructor derives the coordinates back from its
 * E6 values. isOpen reads only status.
 */
package edu.byu.suite.apps.map.labs.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

import edu.byu.suite.apps.map.common.GeoPointConverter;
import edu.byu.suite.apps.map.common.StatusAwareLocatable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "StationDetails")
public class Station implements Parcelable, StatusAwareLocatable {
    @Element(name = "Status")
    private String status;

    @Element(name = "StationID")
    private int id;

    @Element(name = "Name")
    private final String name;

    @Element(name = "Lat")
    private final double latitude;

    @Element(name = "Lng")
    private final double longitude;

    /**
     * Not bound to XML. It is set in both constructors so it stays paired with the coordinates.
     */
    @Transient
    private final GeoPoint location;

    /**
     * XML constructor: each annotated parameter binds to the element of the same name. Status is
     * not a parameter.
     */
    public Station(@Element(name = "StationID") int id, @Element(name = "Name") String name, @Element(name = "Lat") double latitude, @Element(name = "Lng") double longitude) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.location = GeoPointConverter.fromCoordinates(latitude, longitude);
    }

    /**
     * Used by CREATOR. The point must be non-null because its E6 values are converted back to
     * degrees.
     */
    private Station(int id, String name, GeoPoint point) {
        this.id = id;
        this.name = name;
        this.location = point;
        this.latitude = GeoPointConverter.convertFromE6(point.getLatitudeE6());
        this.longitude = GeoPointConverter.convertFromE6(point.getLongitudeE6());
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    @Override
    public GeoPoint getLocation() {
        return location;
    }

    public int getId() {
        return id;
    }

    /**
     * Case-insensitive, unlike Lab.isFull: "OPEN" and "open" both count as open, and a null status
     * is not open.
     */
    @Override
    public boolean isOpen() {
        return "open".equalsIgnoreCase(status);
    }

    /**
     * Compares id, coordinates, location and name. Status is left out, so a station stays equal as
     * its status changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Station)) {
            return false;
        }

        Station station = (Station) o;

        if (id != station.id) {
            return false;
        }
        if (Double.compare(station.latitude, latitude) != 0) {
            return false;
        }
        if (Double.compare(station.longitude, longitude) != 0) {
            return false;
        }
        if (location != null ? !location.equals(station.location) : station.location != null) {
            return false;
        }
        if (name != null ? !name.equals(station.name) : station.name != null) {
            return false;
        }

        return true;
    }

    /**
     * Hashes the same fields equals uses, with a multiplier of 31 per step. A coordinate of 0.0 or
     * -0.0 contributes 0; otherwise its 64-bit pattern is folded to 32 bits by XOR of its halves.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        temp = latitude != +0.0d ? Double.doubleToLongBits(latitude) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = longitude != +0.0d ? Double.doubleToLongBits(longitude) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes location as a formatted string rather than raw doubles. createFromParcel must read
     * the same four keys.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        b.putInt("id", id);
        b.putString("status", status);
        b.putString("coordinates", GeoPointConverter.toFormattedString(location));
        b.putString("name", name);
        dest.writeBundle(b);
    }

    public static final Parcelable.Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel source) {
            final Bundle b = source.readBundle(Lab.class.getClassLoader());
            final int id = b.getInt("id");
            final String name = b.getString("name");
            final GeoPoint coordinates = GeoPointConverter.fromFormattedString(b.getString("coordinates"));
            // Status is not a constructor argument, so it is set after the point-based constructor
            // runs.
            final Station result = new Station(id, name, coordinates);
            result.setStatus(b.getString("status"));
            return result;
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
}
