/*
 * Describes one place and time a course meets, either a regular class meeting or a final exam,
 * parsed from an element of a course's LOCATIONS array. The JSON constructor reads building, room,
 * times and type. It marks a weekday as a meeting day when that day's three-letter key holds a
 * non-empty value. getTimeAndDayString formats the meeting for display, with a compact day code
 * for classes and a full day name for exams. Parcelling writes the days and type as enum names in
 * a Bundle, and the Creator turns them back with valueOf.
 */
package edu.byu.suite.apps.map.classes.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import edu.byu.suite.common.JsonParsingHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseLocation implements Serializable, Parcelable {

    /**
     * Maps the service's TYPE strings to constants; toString returns the display label, such as
     * Final Exams.
     */
    public enum LocationType {
        CLASS("CLASS", "Classes"),
        FINAL_EXAM("FINAL EXAM", "Final Exams");

        private final String jsonValue;
        private final String display;

        LocationType(String jsonValue, String display) {
            this.jsonValue = jsonValue;
            this.display = display;
        }

        /**
         * Matches ignoring case, so "final exam" gives FINAL_EXAM; null, blank or unknown values
         * give null rather than throwing.
         */
        private static LocationType fromJson(String jsonValue) {
            if (jsonValue == null || jsonValue.trim().length() == 0) {
                return null;
            }
            for (LocationType type : values()) {
                if (type.jsonValue.equalsIgnoreCase(jsonValue)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return display;
        }
    }

    /**
     * jsonKey is the JSON field naming that day, and dayOfWeek numbers the week from Sunday as 1
     * to Saturday as 7.
     */
    public enum Day {
        MONDAY("MON", "Monday", 2),
        TUESDAY("TUE", "Tuesday", 3),
        WEDNESDAY("WED", "Wednesday", 4),
        THURSDAY("THU", "Thursday", 5),
        FRIDAY("FRI", "Friday", 6),
        SATURDAY("SAT", "Saturday", 7),
        SUNDAY("SUN", "Sunday", 1);

        private final String jsonKey;
        private final String display;
        private final int dayOfWeek;

        Day(String jsonKey, String display, int dayOfWeek) {
            this.jsonKey = jsonKey;
            this.display = display;
            this.dayOfWeek = dayOfWeek;
        }

        @Override
        public String toString() {
            return display;
        }

        public int getDayOfWeek() {
            return dayOfWeek;
        }
    }

    private final String building;
    private final String room;
    private final Set<Day> days;
    private final String beginTime;
    private final String endTime;
    private final LocationType type;

    private CourseLocation(JSONObject json) {
        JsonParsingHelper helper = JsonParsingHelper.getInstance();
        building = helper.nullStr(json, "BUILDING");
        room = helper.nullStr(json, "ROOM");
        beginTime = helper.nullStr(json, "BEGIN_TIME");
        endTime = helper.nullStr(json, "END_TIME");
        type = LocationType.fromJson(helper.nullStr(json, "TYPE"));
        // Each Day key is checked in turn, and a day whose field reads as null or empty is left
        // out. A location with no day values therefore has an empty, mutable set.
        days = new HashSet<>();
        for (Day each : Day.values()) {
            String value = helper.nullStr(json, each.jsonKey);
            if (value != null && value.length() > 0) {
                days.add(each);
            }
        }
    }

    private CourseLocation(String building, String room, Set<Day> days, String beginTime,
                           String endTime, LocationType type) {
        this.building = building;
        this.room = room;
        this.days = days;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.type = type;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getBuilding() {
        return building;
    }

    public Set<Day> getDays() {
        return days;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRoom() {
        return room;
    }

    public LocationType getType() {
        return type;
    }

    /**
     * With begin 8:00, end 8:50, type CLASS and days Monday, Wednesday and Friday, the result is
     * "from 8:00 to 8:50 on MWF". With no begin time the text starts with " on ", and an end time
     * alone is not shown.
     */
    public String getTimeAndDayString() {
        StringBuilder sb = new StringBuilder();
        if (beginTime != null) {
            if (endTime == null) {
                sb.append("at ").append(beginTime);
            } else {
                sb.append("from ").append(beginTime).append(" to ").append(endTime);
            }
        }
        sb.append(" on ");
        // A null type, from a TYPE that was missing or unrecognised, adds no days.
        if (type != null) {
            switch (type) {
                case CLASS:
                    appendShortDays(sb);
                    break;
                case FINAL_EXAM:
                    appendFullDays(sb);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Appends only one day name, the first the set's iterator yields, and nothing for an empty
     * set.
     */
    private void appendFullDays(StringBuilder sb) {
        if (!days.isEmpty()) {
            sb.append(days.iterator().next().display);
        }
    }

    /**
     * Days are tested in a fixed Monday-to-Sunday order rather than the set's order, so Tuesday
     * and Thursday give "TTh"; Saturday and Sunday use three letters.
     */
    private void appendShortDays(StringBuilder sb) {
        if (days.contains(Day.MONDAY)) {
            sb.append('M');
        }
        if (days.contains(Day.TUESDAY)) {
            sb.append('T');
        }
        if (days.contains(Day.WEDNESDAY)) {
            sb.append('W');
        }
        if (days.contains(Day.THURSDAY)) {
            sb.append("Th");
        }
        if (days.contains(Day.FRIDAY)) {
            sb.append("F");
        }
        if (days.contains(Day.SATURDAY)) {
            sb.append("Sat");
        }
        if (days.contains(Day.SUNDAY)) {
            sb.append("Sun");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CourseLocation)) return false;
        CourseLocation that = (CourseLocation) o;
        // Compares all six fields with null handled; type is an enum, so == is enough.
        return !(beginTime != null ? !beginTime.equals(that.beginTime) : that.beginTime != null)
                && !(building != null ? !building.equals(that.building) : that.building != null)
                && !(days != null ? !days.equals(that.days) : that.days != null)
                && !(endTime != null ? !endTime.equals(that.endTime) : that.endTime != null)
                && !(room != null ? !room.equals(that.room) : that.room != null)
                && type == that.type;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with null counted as 0.
        int result = building != null ? building.hashCode() : 0;
        result = 31 * result + (room != null ? room.hashCode() : 0);
        result = 31 * result + (days != null ? days.hashCode() : 0);
        result = 31 * result + (beginTime != null ? beginTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        b.putString("building", building);
        b.putString("room", room);
        // A null day set is written as an empty list, so it comes back as an empty set.
        b.putStringArrayList("days", toList(days));
        b.putString("beginTime", beginTime);
        b.putString("endTime", endTime);
        // name() is written rather than the display text so createFromParcel can rebuild the
        // constant with valueOf; a null type is written as null.
        b.putString("type", type != null ? type.name() : null);
        dest.writeBundle(b);
    }

    private static ArrayList<String> toList(Set<Day> days) {
        ArrayList<String> result;
        if (days == null || days.isEmpty()) {
            result = new ArrayList<String>(0);
        } else {
            result = new ArrayList<String>(days.size());
            for (Day each : days) {
                result.add(each.name());
            }
        }
        return result;
    }

    private static Set<Day> toDaySet(ArrayList<String> raw) {
        Set<Day> result;
        if (raw == null || raw.isEmpty()) {
            // The empty case returns Collections.emptySet, which cannot be modified, unlike the
            // HashSet built from JSON.
            result = Collections.emptySet();
        } else {
            result = new HashSet<>(raw.size());
            for (String each : raw) {
                // valueOf throws IllegalArgumentException for a string that is not a Day name;
                // names written by toList always match.
                result.add(Day.valueOf(each));
            }
        }
        return result;
    }

    public static final Creator<CourseLocation> CREATOR = new Creator<CourseLocation>() {
        @Override
        public CourseLocation createFromParcel(Parcel source) {
            Bundle b = source.readBundle(CourseLocation.class.getClassLoader());
            String rawType = b.getString("type");
            // A missing type key reads as null and stays null; otherwise the stored enum name is
            // turned back into its constant.
            LocationType type = rawType != null ? LocationType.valueOf(rawType) : null;
            return new CourseLocation(
                    b.getString("building"),
                    b.getString("room"),
                    toDaySet(b.getStringArrayList("days")),
                    b.getString("beginTime"),
                    b.getString("endTime"),
                    type
            );
        }

        @Override
        public CourseLocation[] newArray(int size) {
            return new CourseLocation[size];
        }
    };

    public static CourseLocation fromJson(String json) throws JSONException {
        return new CourseLocation(new JSONObject(json));
    }

    public static CourseLocation fromJson(JSONObject object) {
        return new CourseLocation(object);
    }

    public static List<CourseLocation> listFromJson(String json) throws JSONException {
        return listFromJson(new JSONArray(json));
    }

    /**
     * A null or empty array gives an immutable empty list. Otherwise every element must be a JSON
     * object or getJSONObject throws, and order is kept.
     */
    public static List<CourseLocation> listFromJson(JSONArray json) throws JSONException {
        if (json == null || json.length() == 0) {
            return Collections.emptyList();
        }

        int length = json.length();
        ArrayList<CourseLocation> locations = new ArrayList<CourseLocation>(length);
        for (int i = 0; i < length; ++i) {
            locations.add(new CourseLocation(json.getJSONObject(i)));
        }

        return locations;
    }
}
