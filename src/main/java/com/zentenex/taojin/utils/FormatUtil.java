/*
 * Formats a millisecond time as seventeen digits, year through millisecond, in the device's
 * default time zone.
 */
package com.zentenex.taojin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {

    /**
     * Digits only, down to the millisecond, so it can be appended to a URL as it is.
     */
    public static String getDataFromTimestamp(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date(millis));
    }
}
