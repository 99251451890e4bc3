/*
 * Converts nullable dates to longs and back, using Long.MIN_VALUE to mean null; a Date at exactly
 * that time would come back as null.
 */
package edu.byu.suite.common.util;

import java.util.Date;

public abstract class ParcelUtil {
    public static final long NULL_DATE = Long.MIN_VALUE;
    
    private ParcelUtil() {

    }

    public static long nullableDateToLong(Date date) {
        return date == null ? NULL_DATE : date.getTime();
    }

    public static Date longToNullableDate(long date) {
        return date == NULL_DATE ? null : new Date(date);
    }
}
