// Plain stand-in for MPAndroidChart's BarDataSet: bars from zero to each entry's y.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Bar set whose y range is stretched to include zero.
 */
public class BarDataSet extends DataSet<Entry> {

    public BarDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    // Bars start at zero, so zero is part of their range.
    @Override
    public void calcMinMaxY(float fromX, float toX) {
        super.calcMinMaxY(fromX, toX);
        if (mYMin > mYMax) return;
        mYMin = Math.min(mYMin, 0f);
        mYMax = Math.max(mYMax, 0f);
    }
}
