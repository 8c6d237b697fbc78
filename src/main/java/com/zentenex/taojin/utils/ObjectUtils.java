/*
 * Reads this app's versionName from the package manager.
 */
package com.zentenex.taojin.utils;

import android.content.Context;

public class ObjectUtils {

    /**
     * The app's versionName, "" if it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            // Any lookup failure, including an unknown package name, is printed and turned into
            // "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
