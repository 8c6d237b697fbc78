/*
 * Adds a report after every drawData pass, telling a listener which candle's indicator values
 * belong on display. It takes the x of the first highlight, or else the highest visible x. It then
 * cuts that x to an index and clamps it into the candle list. Three cached fields stop repeated
 * reports across redraws. The listener runs only when the index moves, the CombinedData object is
 * replaced, or its LineData is swapped.
 */
package com.zc.mychart.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The K chart's renderer. After drawing it reports the index of the candle whose indicator values
 * are to be shown: the highlighted candle, or else the last visible one. It reports only when the
 * index or the chart's data has changed since the last report.
 */
public class KLineStockChartRenderer extends CombinedChartRenderer {

    private OnLineChartDataAxis mListener;
    /**
     * The screen width in pixels, as the chart passes it; the plain drawing here does not need it.
     */
    private int mScreenWidth;

    /**
     * −1 never equals a clamped index, so the first draw that has candles always reports.
     */
    private int mLastIndex = -1;
    private Object mLastData;
    private Object mLastLineData;

    public KLineStockChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler, int screenWidth) {
        super(chart, animator, viewPortHandler);
        mScreenWidth = screenWidth;
    }

    public void setOnLineChartDataAxis(OnLineChartDataAxis listener) {
        mListener = listener;
    }

    @Override
    public void drawData(Canvas c) {
        super.drawData(c);
        CombinedData data = mChart.getCombinedData();
        if (mListener == null || data == null) return;
        CandleData candleData = data.getCandleData();
        if (candleData == null || candleData.getDataSetCount() == 0) return;
        int count = candleData.getDataSetByIndex(0).getEntryCount();
        if (count == 0) return;

        // The x is cut to an index by truncation. Example: a highest visible x of 57.8 gives 57;
        // with 50 candles the clamp then gives 49.
        float x = mChart.valuesToHighlight() ? mChart.getHighlighted()[0].getX() : mChart.getHighestVisibleX();
        int index = Math.max(0, Math.min(count - 1, (int) x));
        // These are identity comparisons: a new data object reports even at the same index, while
        // entries changed inside the same objects do not.
        if (index != mLastIndex || data != mLastData || data.getLineData() != mLastLineData) {
            mLastIndex = index;
            mLastData = data;
            mLastLineData = data.getLineData();
            mListener.onLineDataAxis(index);
        }
    }

    public interface OnLineChartDataAxis {
        void onLineDataAxis(int index);
    }
}
