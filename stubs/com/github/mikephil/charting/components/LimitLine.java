// Plain stand-in for MPAndroidChart's LimitLine: a labelled horizontal line at one value.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.utils.Utils;

/**
 * Horizontal limit line at one value.
 */
public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition {RIGHT_TOP}

    private float mLimit;
    private String mLabel;
    private float mLineWidth = Utils.convertDpToPixel(2f);
    private int mLineColor = Color.rgb(237, 91, 91);
    private DashPathEffect mDashPathEffect;
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Width in dp.
     */
    public void setLineWidth(float width) {
        // The library clamps the width to 0.2..12 dp first; any width is kept here.
        mLineWidth = Utils.convertDpToPixel(width);
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    /**
     * Text size in dp.
     */
    public void setTextSize(float size) {
        // No 6..24 clamp here, unlike the library's setTextSize.
        mTextSize = Utils.convertDpToPixel(size);
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    /**
     * Only RIGHT_TOP exists here: the label sits above the line at the right edge.
     */
    public void setLabelPosition(LimitLabelPosition position) {
        mLabelPosition = position;
    }
}
