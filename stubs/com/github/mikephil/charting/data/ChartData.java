// Plain stand-in for MPAndroidChart's ChartData: the data sets of a chart and their joint
// min/max per axis side.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Data sets of one chart with their joint x range and per-side y ranges, recomputed on each add.
 */
public class ChartData<S extends DataSet<? extends Entry>> {

    protected List<S> mDataSets = new ArrayList<>();

    protected float mXMin, mXMax;
    protected float mLeftYMin, mLeftYMax, mRightYMin, mRightYMax;

    public ChartData() {
        calcMinMax();
    }

    public void addDataSet(S set) {
        mDataSets.add(set);
        calcMinMax();
    }

    public List<S> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return getDataSets().size();
    }

    public S getDataSetByIndex(int index) {
        List<S> sets = getDataSets();
        return index < 0 || index >= sets.size() ? null : sets.get(index);
    }

    /**
     * The entry of the highlighted set nearest to the highlighted x.
     */
    public Entry getEntryForHighlight(Highlight highlight) {
        S set = getDataSetByIndex(highlight.getDataSetIndex());
        // The library returns only an entry at exactly the highlighted x whose y matches the
        // highlight's y, else null; here the set's x lookup alone decides.
        return set == null ? null : set.getEntryForXValue(highlight.getX());
    }

    public void calcMinMax() {
        for (S set : getDataSets()) set.calcMinMax();
        aggregate();
    }

    /**
     * Recomputes the y ranges from the entries in fromX..toX only (auto-scaling).
     */
    public void calcMinMaxY(float fromX, float toX) {
        for (S set : getDataSets()) set.calcMinMaxY(fromX, toX);
        aggregate();
    }

    private void aggregate() {
        mXMin = mLeftYMin = mRightYMin = Float.MAX_VALUE;
        mXMax = mLeftYMax = mRightYMax = -Float.MAX_VALUE;
        for (S set : getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            mXMin = Math.min(mXMin, set.getXMin());
            mXMax = Math.max(mXMax, set.getXMax());
            if (set.getYMin() > set.getYMax()) continue;
            if (set.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                mLeftYMin = Math.min(mLeftYMin, set.getYMin());
                mLeftYMax = Math.max(mLeftYMax, set.getYMax());
            } else {
                mRightYMin = Math.min(mRightYMin, set.getYMin());
                mRightYMax = Math.max(mRightYMax, set.getYMax());
            }
        }
        // A side without sets takes the other side's range.
        if (mLeftYMin > mLeftYMax) {
            mLeftYMin = mRightYMin;
            mLeftYMax = mRightYMax;
        }
        if (mRightYMin > mRightYMax) {
            mRightYMin = mLeftYMin;
            mRightYMax = mLeftYMax;
        }
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftYMin : mRightYMin;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftYMax : mRightYMax;
    }
}
