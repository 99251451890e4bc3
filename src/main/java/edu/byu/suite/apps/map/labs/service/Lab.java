/*
 * Models one lab read from a LabUsage XML element: name, coordinates, map id, open and busy
 * counts, and a status string. The XML constructor builds a GeoPoint from the coordinates. The
 * parcel path stores that point as a formatted string, and the private constructor derives
 * latitude and longitude back from its E6 values. Both isFull and isOpen depend only on status.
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

/**
 * The Lab object.
 */
@Root(name = "LabUsage", strict = false)
public class Lab implements Parcelable, StatusAwareLocatable {

    /**
     * Counts and status are not constructor parameters, so the parcel path fills them through the
     * setters after construction.
     */
    @Element(name = "Busy")
    private int busy;

    @Element(name = "Open")
    private int open;

    @Element(name = "Status")
    private String status;

    @Element(name = "Name")
    private final String name;

    @Element(name = "Lat")
    private final double latitude;

    @Element(name = "Lng")
    private final double longitude;

    @Element(name = "MapID")
    private final int id;

    @Transient
    private final GeoPoint location;

    /**
     * XML constructor: each annotated parameter binds to the element of the same name as the
     * matching final field.
     */
    public Lab(@Element(name = "MapID") int id, @Element(name = "Name") String name, @Element(name = "Lat") double latitude, @Element(name = "Lng") double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.id = id;
        this.location = GeoPointConverter.fromCoordinates(latitude, longitude);
    }

    /**
     * Used by CREATOR. The point must be non-null, since its E6 values are converted back to
     * degrees.
     */
    private Lab(int id, String name, GeoPoint point) {
        this.id = id;
        this.name = name;
        this.location = point;
        this.latitude = GeoPointConverter.convertFromE6(point.getLatitudeE6());
        this.longitude = GeoPointConverter.convertFromE6(point.getLongitudeE6());
    }

    public int getBusy() {
        return busy;
    }

    public void setBusy(int busy) {
        this.busy = busy;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }


    public String getName() {
        return name;
    }

    @Override
    public GeoPoint getLocation() {
        return location;
    }

    /**
     * Any status other than exactly "Open" counts as full, including null or "open" in a different
     * case.
     */
    public boolean isFull() {
        return !"Open".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Compares coordinates, location and name, but not id, counts or status. Two readings of the
     * same lab with different counts are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Lab)) {
            return false;
        }

        Lab lab = (Lab) o;

        if (Double.compare(lab.latitude, latitude) != 0) {
            return false;
        }
        if (Double.compare(lab.longitude, longitude) != 0) {
            return false;
        }
        if (location != null ? !location.equals(lab.location) : lab.location != null) {
            return false;
        }
        if (name != null ? !name.equals(lab.name) : lab.name != null) {
            return false;
        }

        return true;
    }

    /**
     * Hashes the same fields equals uses, with a multiplier of 31 per step. Each double's 64-bit
     * pattern is folded to 32 bits by XOR of its halves. A coordinate of 0.0 or -0.0 contributes
     * 0.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = name != null ? name.hashCode() : 0;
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
     * Location goes into the bundle as a formatted string instead of raw latitude and longitude,
     * so the reader must rebuild through the GeoPoint constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        b.putInt("id", id);
        b.putInt("busy", busy);
        b.putInt("open", open);
        b.putString("coordinates", GeoPointConverter.toFormattedString(location));
        b.putString("name", name);
        b.putString("status", status);
        dest.writeBundle(b);
    }

    public static final Parcelable.Creator<Lab> CREATOR = new Creator<Lab>() {
        @Override
        public Lab createFromParcel(Parcel source) {
            // Keys must match writeToParcel. Counts and status are restored through setters after
            // the point-based constructor runs.
            Bundle b = source.readBundle(Lab.class.getClassLoader());
            String name = b.getString("name");
            GeoPoint coordinates = GeoPointConverter.fromFormattedString(b.getString("coordinates"));
            int id = b.getInt("id");
            final Lab result = new Lab(id, name, coordinates);
            result.setBusy(b.getInt("busy"));
            result.setOpen(b.getInt("open"));
            result.setStatus(b.getString("status"));
            return result;
        }

        @Override
        public Lab[] newArray(int size) {
            return new Lab[size];
        }
    };

    /**
     * Example: open 5 and busy 3 give "Open: 5, Busy: 3".
     */
    public String getStatusString() {
        return String.format("Open: %d, Busy: %d", open, busy);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isOpen() {
        return !isFull();
    }
}
