// Plain stand-in for MPAndroidChart's CombinedChartRenderer: hands drawing to a bar, a candle and
// a line renderer in the chart's draw order.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CombinedChartRenderer extends DataRenderer {

    protected CombinedChart mChart;
    protected BarChartRenderer mBarRenderer;
    protected CandleStickChartRenderer mCandleRenderer;
    protected LineChartRenderer mLineRenderer;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mBarRenderer = new BarChartRenderer(chart, animator, viewPortHandler);
        mCandleRenderer = new CandleStickChartRenderer(chart, animator, viewPortHandler);
        mLineRenderer = new LineChartRenderer(chart, animator, viewPortHandler);
    }

    private DataRenderer rendererFor(CombinedChart.DrawOrder order) {
        switch (order) {
            case BAR:
                return mBarRenderer;
            case CANDLE:
                return mCandleRenderer;
            default:
                return mLineRenderer;
        }
    }

    @Override
    public void drawData(Canvas c) {
        for (CombinedChart.DrawOrder order : mChart.getDrawOrder()) {
            rendererFor(order).drawData(c);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        for (CombinedChart.DrawOrder order : mChart.getDrawOrder()) {
            // This stub hands every highlight to every renderer, which then filters by data set.
            // The library passes each renderer only the highlights whose data index matches its
            // own data, or is -1.
            rendererFor(order).drawHighlighted(c, indices);
        }
    }
}
