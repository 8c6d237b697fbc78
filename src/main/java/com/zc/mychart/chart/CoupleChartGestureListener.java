/*
 * Keeps the bar chart's horizontal view tied to the K chart, and turns taps on the K chart into
 * candle selections. Every translate, scale and gesture end runs syncCharts, which copies only the
 * x cells of the K chart's touch matrix into the bar chart. A long press always tries to select. A
 * single tap toggles: with a highlight present it clears it, otherwise it selects. The owner hears
 * about selections through CoupleOnClickListener, which may be left unset.
 */
package com.zc.mychart.chart;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * Set on the K chart. Each drag or scale of the K chart is copied to the bar chart under it, so
 * both show the same candles. A tap (or long press) selects the candle under the finger and
 * highlights it; a tap while a candle is selected ends the selection.
 */
public class CoupleChartGestureListener implements OnChartGestureListener {

    private MyKChart srcChart;
    private MyBarChart dstChart;
    /**
     * Optional; every call on it is null-checked, so it may be set at any time or never.
     */
    private CoupleOnClickListener mListener;

    public CoupleChartGestureListener(MyKChart srcChart, MyBarChart dstChart) {
        this.srcChart = srcChart;
        this.dstChart = dstChart;
    }

    public void setCoupleOnClickListener(CoupleOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Syncing only copies two matrix cells, so running it again after the translate and scale
        // calls is harmless.
        syncCharts();
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        select(me);
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        // A tap while a candle is highlighted only clears the highlight and never selects another;
        // the next tap selects.
        if (srcChart.valuesToHighlight()) {
            srcChart.highlightValue(null);
            if (mListener != null) mListener.onShutDownClick();
        } else {
            select(me);
        }
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        syncCharts();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        syncCharts();
    }

    private void select(MotionEvent me) {
        CombinedData data = srcChart.getCombinedData();
        if (data == null) return;
        // Each early return leaves the highlight and the listener untouched, for example after a
        // touch where no entry is found.
        Highlight h = srcChart.getHighlightByTouchPoint(me.getX(), me.getY());
        if (h == null) return;
        Entry e = data.getEntryForHighlight(h);
        if (e == null) return;
        srcChart.highlightValue(h);
        if (mListener != null) mListener.onOpenTheClick(e);
    }

    /**
     * Copies the K chart's x scale and x scroll to the bar chart; the bar chart keeps its own y.
     */
    private void syncCharts() {
        float[] src = new float[9];
        float[] dst = new float[9];
        srcChart.getViewPortHandler().getMatrixTouch().getValues(src);
        // A copy of the bar chart's matrix, so its y scale and y translation survive and only the
        // two x cells are overwritten.
        Matrix matrix = new Matrix(dstChart.getViewPortHandler().getMatrixTouch());
        matrix.getValues(dst);
        // Example: the K chart zoomed to 2× and scrolled to MTRANS_X −300 gives the bar chart the
        // same 2× and −300.
        dst[Matrix.MSCALE_X] = src[Matrix.MSCALE_X];
        dst[Matrix.MTRANS_X] = src[Matrix.MTRANS_X];
        matrix.setValues(dst);
        // The true argument makes refresh invalidate the bar chart, so it redraws at once.
        dstChart.getViewPortHandler().refresh(matrix, dstChart, true);
    }

    public interface CoupleOnClickListener {
        /**
         * A candle was selected; e is its CandleEntry.
         */
        void onOpenTheClick(Entry e);

        /**
         * The selection ended.
         */
        void onShutDownClick();
    }
}
