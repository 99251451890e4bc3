/*
 * Models one enrolled course section built from the schedule service's JSON, with its meeting and
 * exam places held as CourseLocation objects. listFromJson turns the service's top-level array
 * into courses, treating an empty array or a lone error object as no courses. A course can pass
 * between Android components as a Parcelable through a Bundle. equals and hashCode cover all seven
 * fields, so rebuilt copies compare equal to the originals.
 */
package edu.byu.suite.apps.map.classes.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import edu.byu.suite.apps.map.buildings.service.Building;
import edu.byu.suite.common.JsonParsingHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Course implements Serializable, Parcelable {

    private final String section;
    private final String department;
    private final String catalogNumber;
    private final String catalogSuffix;
    private final int creditHours;
    private final String sectionType;
    private final List<CourseLocation> locations;

    /**
     * Reads each field by its upper-case service key through JsonParsingHelper. LOCATIONS is read
     * with getJSONArray, so a reply lacking that array throws JSONException and, through
     * listFromJson, fails the whole list.
     */
    private Course(JSONObject json) throws JSONException {
        JsonParsingHelper helper = JsonParsingHelper.getInstance();
        section = helper.nullStr(json, "SECTION_NUMBER");
        department = helper.nullStr(json, "DEPT_NAME");
        catalogNumber = helper.nullStr(json, "CATALOG_NUMBER");
        catalogSuffix = helper.nullStr(json, "CATALOG_SUFFIX");
        creditHours = helper.optInt(json, "CREDIT_HOURS");
        sectionType = helper.nullStr(json, "SECTION_TYPE");
        locations = CourseLocation.listFromJson(json.getJSONArray("LOCATIONS"));
    }

    public Course(String section, String department, String catalogNumber,
                  String catalogSuffix, int creditHours, String sectionType,
                  List<CourseLocation> locations) {
        this.section = section;
        this.department = department;
        this.catalogNumber = catalogNumber;
        this.catalogSuffix = catalogSuffix;
        this.creditHours = creditHours;
        this.sectionType = sectionType;
        this.locations = locations;
    }

    public String getCatalogNumber() {
        return catalogNumber;
    }

    public String getCatalogSuffix() {
        return catalogSuffix;
    }

    public int getCreditHours() {
        return creditHours;
    }

    public String getDepartment() {
        return department;
    }

    public List<CourseLocation> getLocations() {
        return locations;
    }

    public String getSection() {
        return section;
    }

    public String getSectionType() {
        return sectionType;
    }

    public static Course fromJson(String json) throws JSONException {
        return new Course(new JSONObject(json));
    }

    public static Course fromJson(JSONObject json) throws JSONException {
        return new Course(json);
    }

    /**
     * An array holding one object whose ERROR value is non-empty yields an empty list, while an
     * array of two course objects yields two courses in array order. Both empty results come from
     * Collections.emptyList and cannot be modified.
     */
    public static List<Course> listFromJson(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        int length = array.length();
        if (length == 0) {
            return Collections.emptyList();
        }
        JsonParsingHelper helper = JsonParsingHelper.getInstance();
        // a single object carrying an ERROR value means the service reported an error
        if (length == 1) {
            String s = helper.optString(helper.objAtIdx(array, 0, JSONObject.class), "ERROR");
            if (!"".equals(s) && s.length() > 0) {
                return Collections.emptyList();
            }
        }
        ArrayList<Course> courses = new ArrayList<>(length);
        for (int i = 0; i < length; ++i) {
            // Any element that is not a JSON object makes getJSONObject throw, so one bad entry
            // fails the whole parse.
            courses.add(new Course(array.getJSONObject(i)));
        }
        return courses;
    }

    /**
     * Keeps locations of the given type whose building string matches the building's acronym
     * ignoring case, so "jkb" matches an acronym "JKB". A location with no building never matches,
     * and the result is a new list in the original order.
     */
    public List<CourseLocation> getLocationsInBuildingForType(Building building, CourseLocation.LocationType type) {
        String buildingAcronym = building.getAcronym();
        List<CourseLocation> result = new LinkedList<>();
        for (CourseLocation each : locations) {
            if (type.equals(each.getType()) && buildingAcronym.equalsIgnoreCase(each.getBuilding())) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * Returns the first location of the given type in list order, or null when none has it; later
     * locations of the same type are ignored.
     */
    public CourseLocation getLocationForType(CourseLocation.LocationType type) {
        for (CourseLocation location : locations) {
            if (type.equals(location.getType())) {
                return location;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        b.putString("section", section);
        b.putString("department", department);
        b.putString("catalogNumber", catalogNumber);
        b.putString("catalogSuffix", catalogSuffix);
        b.putInt("creditHours", creditHours);
        b.putString("sectionType", sectionType);
        // Bundle.putParcelableArrayList needs an ArrayList, so any other List is copied first, and
        // an ArrayList or null is passed as is. After unparcelling the locations are an ArrayList
        // or null, which still satisfies equals because List equality compares elements.
        b.putParcelableArrayList("locations", !(locations instanceof ArrayList) && locations != null ? new ArrayList<>(locations) : (ArrayList) locations);
        dest.writeBundle(b);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            // Course's class loader is supplied so the Bundle can recreate the CourseLocation
            // entries inside it.
            Bundle b = source.readBundle(Course.class.getClassLoader());
            return new Course(
                    b.getString("section"),
                    b.getString("department"),
                    b.getString("catalogNumber"),
                    b.getString("catalogSuffix"),
                    b.getInt("creditHours"),
                    b.getString("sectionType"),
                    b.<CourseLocation>getParcelableArrayList("locations")
            );
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Course)) return false;
        Course course = (Course) o;
        // Compares every field with null handled; locations compare as lists, so the same
        // locations in another order make two courses unequal.
        return creditHours == course.creditHours
                && !(catalogNumber != null ? !catalogNumber.equals(course.catalogNumber) : course.catalogNumber != null)
                && !(catalogSuffix != null ? !catalogSuffix.equals(course.catalogSuffix) : course.catalogSuffix != null)
                && !(department != null ? !department.equals(course.department) : course.department != null)
                && !(locations != null ? !locations.equals(course.locations) : course.locations != null)
                && !(section != null ? !section.equals(course.section) : course.section != null)
                && !(sectionType != null ? !sectionType.equals(course.sectionType) : course.sectionType != null);

    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals, with null counted as 0, so equal courses hash alike.
        int result = section != null ? section.hashCode() : 0;
        result = 31 * result + (department != null ? department.hashCode() : 0);
        result = 31 * result + (catalogNumber != null ? catalogNumber.hashCode() : 0);
        result = 31 * result + (catalogSuffix != null ? catalogSuffix.hashCode() : 0);
        result = 31 * result + creditHours;
        result = 31 * result + (sectionType != null ? sectionType.hashCode() : 0);
        result = 31 * result + (locations != null ? locations.hashCode() : 0);
        return result;
    }
}
