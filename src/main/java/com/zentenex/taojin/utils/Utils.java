/*
 * Supplies device facts: a random id made once per installation and kept in the config
 * preferences, a maker, model and Android version string, and the screen width in pixels.
 */
package com.zentenex.taojin.utils;

import android.content.Context;
import android.os.Build;

import com.zentenex.taojin.cache.preference.BaseConfigPreference;

import java.util.UUID;

/**
 * Device facts for the request envelope and layout.
 */
public class Utils {

    /**
     * A random id made on first use and kept in the config preferences, so it stays the same
     * for this installation.
     */
    public static synchronized String getUUID(Context context) {
        BaseConfigPreference preference = new BaseConfigPreference(context);
        String uuid = preference.getDeviceId();
        // The method is synchronized so that two first calls on different threads cannot each
        // store a different id. A blank stored value counts as no id, and a new one replaces it.
        if (StringUtils.isBlank(uuid)) {
            uuid = UUID.randomUUID().toString();
            preference.updateDeviceId(uuid);
        }
        return uuid;
    }

    /**
     * Maker, model and Android version, e.g. "Xiaomi MI 6 Android 8.0.0".
     */
    public static String getDevice(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static int getWidthPixels(Context context) {
        // Read afresh from the context's resources on each call, so the value follows that
        // context's current configuration.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
