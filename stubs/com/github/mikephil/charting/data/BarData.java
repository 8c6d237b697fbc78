// Plain stand-in for MPAndroidChart's BarData.
package com.github.mikephil.charting.data;

/**
 * Bar data sets, with no extra behaviour.
 */
public class BarData extends ChartData<BarDataSet> {
}
