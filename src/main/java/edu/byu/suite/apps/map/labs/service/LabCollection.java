/*
 * Models a named collection of labs that is parsed from XML, sorted by a display name and passed
 * through a Parcel. Only id and name are parceled. The labs list is held separately and stays null
 * until setLabs is called, including after a parcel round trip.
 */
package edu.byu.suite.apps.map.labs.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "LabCollection")
public class LabCollection implements Parcelable, Comparable<LabCollection> {
    @Element(name = "CollectionID")
    private final int id;

    @Element(name = "CollectionName")
    private final String name;

    @Transient
    private final String displayName;

    @Transient
    private List<Lab> labs;

    /**
     * Example: "Main_Lab" gets the display name "Main Lab". A null name throws
     * NullPointerException here.
     */
    public LabCollection(@Element(name = "CollectionID") int id, @Element(name = "CollectionName") String name) {
        this.id = id;
        this.name = name;
        this.displayName = name.replaceAll("_", " ");
    }

    public List<Lab> getLabs() {
        return labs;
    }

    public void setLabs(List<Lab> labs) {
        this.labs = labs;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putInt("id", id);
        dest.writeBundle(b);
    }

    /**
     * Reads the bundle without a class loader and rebuilds through the public constructor, so the
     * display name is recomputed.
     */
    public static final Parcelable.Creator<LabCollection> CREATOR = new Creator<LabCollection>() {
        @Override
        public LabCollection createFromParcel(Parcel source) {
            Bundle b = source.readBundle();
            int id = b.getInt("id");
            String name = b.getString("name");
            return new LabCollection(id, name);
        }

        @Override
        public LabCollection[] newArray(int size) {
            return new LabCollection[size];
        }
    };

    /**
     * Compares display names ignoring case, so names that differ only in case, or in underscores
     * versus spaces, compare as 0.
     */
    @Override
    public int compareTo(LabCollection labCollection) {
        return getDisplayName().compareToIgnoreCase(labCollection.getDisplayName());
    }
}
