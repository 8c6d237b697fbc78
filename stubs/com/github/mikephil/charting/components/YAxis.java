// Plain stand-in for MPAndroidChart's YAxis: a value axis on the left or right, with 10% space
// above and below the data unless its range is fixed.
package com.github.mikephil.charting.components;

/**
 * Value axis for one side of the chart.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {LEFT, RIGHT}

    public enum YAxisLabelPosition {OUTSIDE_CHART, INSIDE_CHART}

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean mDrawBottomYLabelEntry = true;
    private boolean mDrawTopYLabelEntry = true;
    private float mSpacePercent = 10f;

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
        mXOffset = 0f;
        mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    public boolean isDrawBottomYLabelEntryEnabled() {
        return mDrawBottomYLabelEntry;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        if (dataMin > dataMax) {
            // no data on this side
            dataMin = 0f;
            dataMax = 0f;
        }
        // The library widens a flat range by 1 before adding 10%, so 5..5 gives 3.8..6.2; here
        // space is 0 and the result is 4..6.
        float space = Math.abs(dataMax - dataMin) * mSpacePercent / 100f;
        super.calculate(dataMin - space, dataMax + space);
    }
}
