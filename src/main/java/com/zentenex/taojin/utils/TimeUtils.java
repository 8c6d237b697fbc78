/*
 * Formats millisecond times with fixed patterns in the device's default time zone, and tests a
 * string against a date pattern. Each call builds its own SimpleDateFormat, so concurrent callers
 * share no formatter state.
 */
package com.zentenex.taojin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * "HH:mm", the time format of the one-minute line items.
     */
    public static String getTime(long millis) {
        return format("HH:mm", millis);
    }

    /**
     * Month and day with two digits each, then hours and minutes, e.g. "03-05 14:07".
     */
    public static String getTimeM_D_HM(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /**
     * True when date parses strictly with pattern, e.g. "2017-05" for "yyyy-MM".
     */
    public static boolean isValidDate(String date, String pattern) {
        if (date == null || pattern == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Strict parsing rejects out-of-range fields such as month 13, which lenient parsing would
        // roll over into the next year.
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
