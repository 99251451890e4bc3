/*
 * Models a printer read from a Printer XML element: id, name, coordinates and a status string,
 * plus a GeoPoint derived from the coordinates. Unlike Lab and Station, it parcels latitude and
 * longitude as doubles and rebuilds through the public constructor.
 */
package edu.byu.suite.apps.map.labs.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

import edu.byu.suite.apps.map.common.GeoPointConverter;
import edu.byu.suite.apps.map.common.Locatable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "Printer")
public class Printer implements Parcelable, Locatable {
    @Element(name = "Status")
    private String status;

    @Element(name = "PrinterID")
    private final int id;

    @Element(name = "Name")
    private final String name;

    @Element(name = "Lat")
    private final double latitude;

    @Element(name = "Lng")
    private final double longitude;

    /**
     * Not bound to XML. Each constructor sets it from, or alongside, the coordinates.
     */
    @Transient
    private final GeoPoint location;

    /**
     * XML constructor: each annotated parameter binds to the element of the same name. Status is
     * not a parameter.
     */
    public Printer(@Element(name = "PrinterID") int id, @Element(name = "Name") String name, @Element(name = "Lat") double latitude, @Element(name = "Lng") double longitude) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.location = GeoPointConverter.fromCoordinates(latitude, longitude);
    }

    /**
     * The point must be non-null, since its E6 values are read back into degrees.
     */
    private Printer(int id, String name, GeoPoint point) {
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
     * Compares id, coordinates, location and name. Status is left out, so a printer stays equal
     * when its status changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Printer)) {
            return false;
        }

        Printer printer = (Printer) o;

        if (id != printer.id) {
            return false;
        }
        if (Double.compare(printer.latitude, latitude) != 0) {
            return false;
        }
        if (Double.compare(printer.longitude, longitude) != 0) {
            return false;
        }
        if (location != null ? !location.equals(printer.location) : printer.location != null) {
            return false;
        }
        if (name != null ? !name.equals(printer.name) : printer.name != null) {
            return false;
        }

        return true;
    }

    /**
     * Combines id, name, both coordinates and location, with a multiplier of 31 per step. Each
     * double's 64-bit pattern is folded to 32 bits by XOR of its halves. A coordinate of 0.0 or
     * -0.0 contributes 0.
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
     * Bundle keys must match createFromParcel: id, name, latitude, longitude and status.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle(Printer.class.getClassLoader());
        b.putInt("id", id);
        b.putString("name", name);
        b.putDouble("latitude", latitude);
        b.putDouble("longitude", longitude);
        b.putString("status", status);
        dest.writeBundle(b);
    }

    public static final Parcelable.Creator<Printer> CREATOR = new Creator<Printer>() {
        @Override
        public Printer createFromParcel(Parcel source) {
            // Passing the raw doubles to the public constructor recomputes the GeoPoint the same
            // way the XML path does. Status follows through its setter.
            Bundle b = source.readBundle(Printer.class.getClassLoader());
            final Printer result = new Printer(b.getInt("id"), b.getString("name"), b.getDouble("latitude"), b.getDouble("longitude"));
            result.setStatus(b.getString("status"));
            return result;
        }

        @Override
        public Printer[] newArray(int size) {
            return new Printer[size];
        }
    };
}
