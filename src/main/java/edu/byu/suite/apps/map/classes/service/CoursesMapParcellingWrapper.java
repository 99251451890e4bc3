/*
 * Lets a map from Building to its courses travel through a Parcel. writeToParcel turns each entry
 * into its own Bundle, holding the Building under key and the course list under values, and stores
 * those Bundles as one list under entries. The Creator reads that list back and rebuilds a new map
 * entry by entry.
 */
package edu.byu.suite.apps.map.classes.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import edu.byu.suite.apps.map.buildings.service.Building;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoursesMapParcellingWrapper implements Parcelable {

    private final Map<Building, List<Course>> map;

    public CoursesMapParcellingWrapper(Map<Building, List<Course>> map) {
        this.map = map;
    }

    public Map<Building, List<Course>> getMap() {
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        ArrayList<Bundle> bundles = new ArrayList<>(map.size());
        for (Map.Entry<Building, List<Course>> each : map.entrySet()) {
            Bundle b = new Bundle();
            b.putParcelable("key", each.getKey());
            List<Course> list = each.getValue();
            // A course list that is not an ArrayList is copied because putParcelableArrayList
            // accepts only ArrayList; a null list is written as null and read back as null.
            b.putParcelableArrayList("values", !(list instanceof ArrayList) && list != null ? new ArrayList<>(list) : (ArrayList) list);
            bundles.add(b);
        }
        bundle.putParcelableArrayList("entries", bundles);
        dest.writeBundle(bundle);
    }

    public static final Creator<CoursesMapParcellingWrapper> CREATOR = new Creator<CoursesMapParcellingWrapper>() {
        @Override
        public CoursesMapParcellingWrapper createFromParcel(Parcel source) {
            // The class loader lets the Bundle rebuild the nested Building and Course objects.
            List<Bundle> entries = source.readBundle(CoursesMapParcellingWrapper.class.getClassLoader())
                                         .<Bundle>getParcelableArrayList("entries");
            // The rebuilt map is always a HashMap, whatever map type was written. Entries whose
            // keys are equal after unparcelling collapse to the last one put.
            Map<Building, List<Course>> result = new HashMap<>();
            for (Bundle b : entries) {
                Building key = b.getParcelable("key");
                List<Course> values = b.getParcelableArrayList("values");
                result.put(key, values);
            }
            return new CoursesMapParcellingWrapper(result);
        }

        @Override
        public CoursesMapParcellingWrapper[] newArray(int size) {
            return new CoursesMapParcellingWrapper[size];
        }
    };
}
