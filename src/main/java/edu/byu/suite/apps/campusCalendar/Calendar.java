/*
 * Holds a calendar's display name and feed URL and lets it pass between screens as a Parcelable;
 * toString gives the name, which list rows show.
 */
package edu.byu.suite.apps.campusCalendar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A calendar: its name and the URL of its iCal feed.
 */
public class Calendar implements Parcelable {
    public static final Parcelable.Creator<Calendar> CREATOR = new Parcelable.Creator<Calendar>() {
        public Calendar createFromParcel(Parcel source) {
            // Reads name then url, the same order writeToParcel writes them; swapping either side
            // swaps the two fields.
            return new Calendar(source.readString(), source.readString());
        }

        public Calendar[] newArray(int size) {
            return new Calendar[size];
        }
    };

    private final String name;
    private final String url;

    public Calendar(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return name;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }
}
