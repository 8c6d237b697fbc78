// Plain stand-in for MPAndroidChart's AxisBase: the axis range, its label values, grid style,
// formatter and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Axis range, label values and style shared by both axes; calculate sets the range, and the
 * formatter turns mEntries into label text.
 */
public abstract class AxisBase extends ComponentBase {

    /**
     * The label values, filled by the axis renderer; mEntryCount of them are in use.
     */
    public float[] mEntries = new float[]{};
    public int mEntryCount;
    public int mDecimals;

    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    public float mAxisRange = 0f;

    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;

    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private IAxisValueFormatter mAxisValueFormatter;
    private int mGridColor = Color.GRAY;
    private float mGridLineWidth = Utils.convertDpToPixel(1f);
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private List<LimitLine> mLimitLines = new ArrayList<>();

    private final IAxisValueFormatter mDefaultFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The library's default formatter groups thousands; this one prints plain digits, so
            // 1234.5 with mDecimals 1 gives 1234.5, not 1,234.5.
            return String.format(Locale.US, "%." + mDecimals + "f", value);
        }
    };

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    /**
     * With force, exactly count labels spread evenly over the shown range, both ends included.
     * Without it this stand-in does the same.
     */
    public void setLabelCount(int count, boolean force) {
        // The library also caps the count at 25; here only the floor of 2 applies, so larger
        // counts are kept.
        mLabelCount = Math.max(2, count);
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    /**
     * Without a formatter of its own the axis prints values with mDecimals digits.
     */
    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter == null ? mDefaultFormatter : mAxisValueFormatter;
    }

    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntryCount) return "";
        return getValueFormatter().getFormattedValue(mEntries[index], this);
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    /**
     * Sets the axis range from the data range, unless a minimum or maximum was fixed.
     */
    public void calculate(float dataMin, float dataMax) {
        if (dataMin > dataMax) {
            // no data
            dataMin = 0f;
            dataMax = 0f;
        }
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (max - min == 0) {
            max += 1f;
            min -= 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }
}
