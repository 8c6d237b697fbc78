/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the analytics cloud
 * cannot be reached here, so the calls only write to the local log and send nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "page end " + pageName);
    }

    /**
     * It does nothing here, whereas Umeng's version saves pending analytics data before the
     * process is killed.
     */
    public static void onKillProcess(Context context) {
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, "error " + error);
    }
}
