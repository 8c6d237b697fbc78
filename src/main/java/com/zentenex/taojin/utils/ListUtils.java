/*
 * Provides one emptiness check for lists, so callers need no separate null test.
 */
package com.zentenex.taojin.utils;

import java.util.List;

public class ListUtils {

    /**
     * True for null and for an empty list.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }
}
