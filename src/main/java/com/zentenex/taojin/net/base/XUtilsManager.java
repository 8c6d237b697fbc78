/*
 * Builds one HttpUtils and one BitmapUtils on the first getInstance call and hands the same pair
 * to every later caller, whatever context that caller passes.
 */
package com.zentenex.taojin.net.base;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

/**
 * Holds the app's one HttpUtils and one BitmapUtils, built on the application context.
 */
public class XUtilsManager {

    private static XUtilsManager sInstance;

    private final HttpUtils mHttpUtils;
    private final BitmapUtils mBitmapUtils;

    private XUtilsManager(Context context) {
        mHttpUtils = new HttpUtils();
        mBitmapUtils = new BitmapUtils(context);
    }

    /**
     * Synchronized so that two threads making the first call cannot build two instances; only the
     * application context is kept, never the caller's own context.
     */
    public static synchronized XUtilsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XUtilsManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public HttpUtils getHttpUtils() {
        return mHttpUtils;
    }

    public BitmapUtils getBitmapUtils() {
        return mBitmapUtils;
    }
}
