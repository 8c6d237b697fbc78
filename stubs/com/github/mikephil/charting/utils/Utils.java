// Plain stand-in for MPAndroidChart's Utils: dp/px conversion and text measuring.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public final class Utils {

    private static DisplayMetrics mMetrics;

    private Utils() {
    }

    /**
     * Charts call this from init(); before it, conversions leave values unchanged.
     */
    public static void init(Context context) {
        mMetrics = context.getResources().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        return mMetrics == null ? dp : dp * mMetrics.density;
    }

    public static float convertPixelsToDp(float px) {
        return mMetrics == null ? px : px / mMetrics.density;
    }

    public static float calcTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    public static float calcTextHeight(Paint paint, String text) {
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    /**
     * Digits needed to tell labels apart that are interval apart: 5 gives 1, 0.25 gives 2.
     */
    public static int getDecimals(float interval) {
        if (interval <= 0 || Float.isInfinite(interval) || Float.isNaN(interval)) return 0;
        return Math.max(0, (int) Math.ceil(-Math.log10(interval)) + 1);
    }
}
