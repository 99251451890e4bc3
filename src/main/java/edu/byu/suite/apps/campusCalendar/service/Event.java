/*
 * Builds events from the parser service's JSON, lets them travel between screens as Parcelables,
 * sorts them by start then summary, and turns one into an insert intent for the device calendar.
 * Each event carries its occurrences, whose text shows start and end in a fixed zone. listFromJson
 * is the entry point from JSON; the Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package edu.byu.suite.apps.campusCalendar.service;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of a calendar feed as the ical-parser service gives it: the first start and end, the
 * recurrence rule if any, and the start and end of each occurrence.
 */
public class Event implements Parcelable, Comparable<Event> {
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    private final String summary;
    private final String description;
    private final String location;
    private final String url;
    private final String rule;
    private final Date startDate;
    private final Date endDate;
    /**
     * Filled once by either constructor; the getter hands out this same list.
     */
    private final ArrayList<Occurrence> occurrences = new ArrayList<>();

    /**
     * summary and occurrences are required and throw JSONException when absent; description,
     * location, url and rrule fall back to null.
     */
    private Event(JSONObject json) throws JSONException, ParseException {
        summary = json.getString("summary");
        description = json.optString("description", null);
        location = json.optString("location", null);
        url = json.optString("url", null);
        rule = json.optString("rrule", null);
        // A date string the shared format cannot read throws ParseException, which abandons the
        // whole event.
        startDate = parseDate(json, "startDate");
        endDate = parseDate(json, "endDate");
        JSONArray array = json.getJSONArray("occurrences");
        for (int i = 0; i < array.length(); i++) {
            JSONObject each = array.getJSONObject(i);
            occurrences.add(new Occurrence(parseDate(each, "startDate"), parseDate(each, "endDate")));
        }
    }

    /**
     * Mirrors writeToParcel field by field: five strings, two millisecond times, then a count
     * followed by that many start/end pairs.
     */
    private Event(Parcel source) {
        summary = source.readString();
        description = source.readString();
        location = source.readString();
        url = source.readString();
        rule = source.readString();
        startDate = new Date(source.readLong());
        endDate = new Date(source.readLong());
        // Counts down from the written size, so a count of 0 adds nothing; each pass reads start
        // before end.
        for (int i = source.readInt(); i > 0; i--) {
            occurrences.add(new Occurrence(new Date(source.readLong()), new Date(source.readLong())));
        }
    }

    private static Date parseDate(JSONObject json, String key) throws JSONException, ParseException {
        return CalendarClient.DATE_FORMAT.parse(json.getString(key));
    }

    /**
     * Presizes to the array length; any bad element throws and no partial list is returned.
     */
    public static ArrayList<Event> listFromJson(JSONArray array) throws JSONException, ParseException {
        ArrayList<Event> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            result.add(new Event(array.getJSONObject(i)));
        }
        return result;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public String getUrl() {
        return url;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public ArrayList<Occurrence> getOccurrences() {
        return occurrences;
    }

    /**
     * The intent that hands this event to the device's calendar; a recurring event goes with its
     * rule, so all its occurrences are added.
     */
    public Intent toCalendarIntent() {
        // The times go as epoch milliseconds; for an event without an rrule the RRULE extra is
        // null.
        return new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, summary)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime())
                .putExtra(CalendarContract.Events.RRULE, rule);
    }

    /**
     * Start date first, then summary ignoring case.
     */
    public int compareTo(Event another) {
        // Example: two events starting at the same instant with summaries "art" and "Band" order
        // "art" first, since case is ignored.
        int i = startDate.compareTo(another.startDate);
        return i != 0 ? i : summary.compareToIgnoreCase(another.summary);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(location);
        dest.writeString(url);
        dest.writeString(rule);
        dest.writeLong(startDate.getTime());
        dest.writeLong(endDate.getTime());
        // The count goes before the pairs so the Parcel constructor knows how many to read.
        dest.writeInt(occurrences.size());
        for (Occurrence each : occurrences) {
            dest.writeLong(each.start.getTime());
            dest.writeLong(each.end.getTime());
        }
    }

    /**
     * One date of the event; its text is the start and end in the America/Denver zone.
     */
    public static final class Occurrence {
        /**
         * Shared by every occurrence; the static block below fixes its zone, so times print in
         * that zone whatever the device zone, while the date style follows the default locale.
         */
        private static final DateFormat FORMAT = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        static {
            FORMAT.setTimeZone(TimeZone.getTimeZone("America/Denver"));
        }

        private final Date start;
        private final Date end;

        private Occurrence(Date start, Date end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            // Example: a start and end an hour apart on one day print as two full date-times
            // joined by " - ", the date repeated in each half.
            return FORMAT.format(start) + " - " + FORMAT.format(end);
        }
    }
}
