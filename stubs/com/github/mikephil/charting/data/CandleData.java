// Plain stand-in for MPAndroidChart's CandleData.
package com.github.mikephil.charting.data;

/**
 * Candle data sets, with no extra behaviour.
 */
public class CandleData extends ChartData<CandleDataSet> {
}
