/*
 * Forwards to android.util.Log under the caller's tag.
 */
package com.zentenex.taojin.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log wrapper; getException gives a stack trace as text for error reports.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log throws on a null message.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Collects the whole printed trace, including its causes, into a string instead of sending it
     * to standard error.
     */
    public static String getException(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
