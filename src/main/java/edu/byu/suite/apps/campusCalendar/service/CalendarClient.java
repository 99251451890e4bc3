/*
 * Fetches a calendar's events from a feed-parsing web service. A singleton issues a GET whose
 * query carries the calendar's feed URL, URL-encoded, and the JSON array that comes back is turned
 * into Event objects by Event.listFromJson.
 */
package edu.byu.suite.apps.campusCalendar.service;

import edu.byu.suite.apps.campusCalendar.Calendar;
import edu.byu.suite.common.GenericServiceClient;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;

/**
 * Interfaces with Calendar parser web service.
 */
public class CalendarClient extends GenericServiceClient {
    /**
     * The %s is filled with the encoded feed URL, so characters such as ':' and '/' in it are sent
     * as %3A and %2F.
     */
    private static final String BASIC_FIND_CALENDAR_FORMAT = "https://ws-stage.university.example/services/ical-parser/rest/v1/parse?feedUrl=%s";
    private static final String SERVICE_ROOT = "https://ws-stage.university.example/services/ical-parser/rest/v1/parse";

    /**
     * Package-visible pattern for timestamps with milliseconds and a numeric zone offset such as
     * -0700.
     */
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private static CalendarClient INSTANCE;

    public static CalendarClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CalendarClient();
        }
        return INSTANCE;
    }

    /**
     * Any failure, whether network, HTTP status or JSON parsing, is rethrown as one unchecked
     * exception that keeps the cause.
     */
    public ArrayList<Event> findItemsForCalendar(Calendar calendar) {
        HttpGet req = new HttpGet(String.format(BASIC_FIND_CALENDAR_FORMAT, URLEncoder.encode(calendar.getUrl())));

        try {
            String response = getHttpClient().execute(req, new BasicResponseHandler());
            return Event.listFromJson(new JSONArray(response));
        } catch (Exception e) {
            throw new RuntimeException("Unable to read calendar", e);
        }
    }

}
