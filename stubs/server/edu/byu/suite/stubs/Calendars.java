/*
 * Stand-in for the ical-parser service: fetches the iCal feed that feedUrl names, and answers its
 * VEVENTs as JSON, each with its dates (the RRULE's FREQ, INTERVAL, COUNT and UNTIL expanded). Also
 * serves the feeds themselves (stubs/data/calendars/) at the URLs the calendar list names.
 */
package edu.byu.suite.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Calendars {
    private static final ZoneId LOCAL = ZoneId.of("America/Denver");
    private static final DateTimeFormatter ICAL = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");
    private static final DateTimeFormatter JSON = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private static final Map<String, ChronoUnit> UNITS = Map.of("DAILY", ChronoUnit.DAYS, "WEEKLY", ChronoUnit.WEEKS,
            "MONTHLY", ChronoUnit.MONTHS, "YEARLY", ChronoUnit.YEARS);
    /** Most dates given for a rule without COUNT. */
    private static final int MAX_DATES = 52;

    private Calendars() {
    }

    static void register() {
        StubServer.route("ws-stage.university.example", "/services/ical-parser/rest/v1/parse", Calendars::parse);
        StubServer.route("home.university.example", "/calendars/", ex -> {
            String path = ex.getRequestURI().getPath();
            StubServer.send(ex, 200, "text/calendar", Files.readAllBytes(StubServer.data("calendars/" + path.substring(path.lastIndexOf('/') + 1))));
        });
    }

    private static void parse(HttpExchange ex) throws IOException {
        String feed;
        try (InputStream in = new URL(StubServer.query(ex).get("feedUrl")).openStream()) {
            feed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONArray events = new JSONArray();
        Map<String, String[]> props = null;
        try {
            for (String line : feed.replaceAll("\r?\n[ \t]", "").split("\r?\n")) {
                if (line.equals("BEGIN:VEVENT")) {
                    props = new HashMap<>();
                } else if (line.equals("END:VEVENT")) {
                    events.put(event(props));
                    props = null;
                } else if (props != null) {
                    int colon = line.indexOf(':');
                    String[] nameAndParams = line.substring(0, colon).split(";", 2);
                    props.put(nameAndParams[0], new String[] {nameAndParams.length > 1 ? nameAndParams[1] : "", line.substring(colon + 1)});
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(ex, 200, "application/json", events.toString());
    }

    private static JSONObject event(Map<String, String[]> props) throws JSONException {
        ZonedDateTime start = time(props.get("DTSTART"));
        ZonedDateTime end = props.containsKey("DTEND") ? time(props.get("DTEND")) : start;
        Duration length = Duration.between(start, end);
        String[] rule = props.get("RRULE");
        Map<String, String> parts = new HashMap<>(Map.of("FREQ", "DAILY", "COUNT", rule == null ? "1" : String.valueOf(MAX_DATES)));
        for (String part : rule == null ? new String[0] : rule[1].split(";")) {
            String[] pair = part.split("=", 2);
            parts.put(pair[0], pair[1]);
        }
        int count = Integer.parseInt(parts.get("COUNT"));
        int interval = Integer.parseInt(parts.getOrDefault("INTERVAL", "1"));
        ZonedDateTime until = parts.containsKey("UNTIL") ? time(new String[] {"", parts.get("UNTIL")}) : null;
        JSONArray occurrences = new JSONArray();
        for (int i = 0; i < count; i++) {
            ZonedDateTime each = start.plus((long) i * interval, UNITS.get(parts.get("FREQ")));
            if (until != null && each.isAfter(until)) {
                break;
            }
            occurrences.put(new JSONObject().put("startDate", JSON.format(each)).put("endDate", JSON.format(each.plus(length))));
        }
        return new JSONObject()
                .put("summary", text(props.get("SUMMARY")))
                .put("description", text(props.get("DESCRIPTION")))
                .put("location", text(props.get("LOCATION")))
                .put("url", text(props.get("URL")))
                .put("rrule", rule == null ? null : rule[1])
                .put("startDate", JSON.format(start))
                .put("endDate", JSON.format(end))
                .put("occurrences", occurrences);
    }

    /** A DATE or DATE-TIME value: UTC when it ends in Z, else in its TZID or the campus zone. */
    private static ZonedDateTime time(String[] prop) {
        String value = prop[1];
        ZoneId zone = value.endsWith("Z") ? ZoneOffset.UTC
                : prop[0].contains("TZID=") ? ZoneId.of(prop[0].replaceAll(".*TZID=([^;:]+).*", "$1")) : LOCAL;
        return value.length() == 8 ? LocalDate.parse(value, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(zone)
                : LocalDateTime.parse(value.replace("Z", ""), ICAL).atZone(zone);
    }

    private static String text(String[] prop) {
        return prop == null ? null : prop[1].replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",").replace("\\;", ";").replace("\\\\", "\\");
    }
}
