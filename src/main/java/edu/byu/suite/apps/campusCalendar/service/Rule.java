/*
 * Holds the parts of an iCalendar-style recurrence rule: frequency, end date, count, interval, the
 * BY-lists and the week start. The nested Weekday maps each day to its two-letter code, and
 * WeekdayNum pairs a day with a week number.
 */
package edu.byu.suite.apps.campusCalendar.service;

import java.util.Date;

public class Rule {
    private Frequency frequency;
    private Date until;

    private int count;

    private int interval;
    private int[] bySecond;
    private int[] byMinute;
    private int[] byHour;
    private WeekdayNum[] byDay;
    private int[] byMoDay;
    private int[] byYearDay;
    private int[] byWeekNum;
    private int[] byMonth;
    private int[] bySetPosition;
    private Weekday weekStart;

    private enum Frequency {
        SECONDLY,
        MINUTELY,
        HOURLY,
        DAILY,
        WEEKLY,
        MONTHLY,
        YEARLY
    }

    private enum Weekday {
        Sunday("SU"),
        Monday("MO"),
        Tuesday("TU"),
        Wednesday("WE"),
        Thursday("TH"),
        Friday("FR"),
        Saturday("SA");

        private final String icalValue;

        private Weekday(String icalValue) {
            this.icalValue = icalValue;
        }

        /**
         * Matches the code ignoring case, so "mo" and "MO" both give Monday; any other string,
         * null included, throws IllegalArgumentException.
         */
        public static Weekday fromIcal(String icalValue) {
            for (Weekday each : values()) {
                if (each.icalValue.equalsIgnoreCase(icalValue)) {
                    return each;
                }
            }
            throw new IllegalArgumentException("Invalid weekday ical value: " + icalValue);
        }
    }

    private static final class WeekdayNum {
        private int weekNum;
        private Weekday day;
    }
}
