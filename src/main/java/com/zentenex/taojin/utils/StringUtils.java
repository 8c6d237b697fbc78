/*
 * Provides emptiness and blankness tests that accept null, each paired with its negated form.
 */
package com.zentenex.taojin.utils;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True for null, "" and strings of whitespace only.
     */
    public static boolean isBlank(String str) {
        // trim drops only characters up to U+0020, so " \t" is blank but a string holding only a
        // full-width space is not.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
