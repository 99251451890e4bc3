package edu.byu.suite.apps.cameras.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One camera of the webcam service: its name, the full URL of its current image and how many
 * seconds pass before that image is loaded again.
 */
public class Stream implements Parcelable {
    public static final Parcelable.Creator<Stream> CREATOR = new Parcelable.Creator<Stream>() {
        public Stream createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: name, location, then refreshInterval.
            return new Stream(in.readString(), in.readString(), in.readInt());
        }

        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };

    private final String name;
    private final String location;
    private final int refreshInterval;

    /**
     * Private, so instances come only from listFromJson or from a parcel.
     */
    private Stream(String name, String location, int refreshInterval) {
        this.name = name;
        this.location = location;
        this.refreshInterval = refreshInterval;
    }

    /**
     * Reads the service's JSON array of streams, each with name, location and refreshInterval.
     */
    public static ArrayList<Stream> listFromJson(String body) throws JSONException {
        JSONArray array = new JSONArray(body);
        ArrayList<Stream> streams = new ArrayList<Stream>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject each = array.getJSONObject(i);
            // getString and getInt throw when a key is missing, so one bad entry fails the whole
            // list.
            streams.add(new Stream(each.getString("name"), each.getString("location"), each.getInt("refreshInterval")));
        }
        return streams;
    }

    public String getLocation() {
        return location;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    /** The row label in the camera list. */
    @Override
    public String toString() {
        return name;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must also be read, at the same point, in CREATOR.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(location);
        dest.writeInt(refreshInterval);
    }
}
