// Plain stand-in for MPAndroidChart's CandleStickChartRenderer: a shadow line from high to low and
// a body from open to close, coloured by rise or fall.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CandleStickChartRenderer extends DataRenderer {

    // half the width of a body, in x units
    private static final float HALF_BODY = 0.4f;

    protected BarLineChartBase<?> mChart;

    public CandleStickChartRenderer(BarLineChartBase<?> chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    protected CandleData getCandleData() {
        ChartData<?> data = mChart.getData();
        if (data instanceof CombinedData) return ((CombinedData) data).getCandleData();
        return data instanceof CandleData ? (CandleData) data : null;
    }

    @Override
    public void drawData(Canvas c) {
        CandleData data = getCandleData();
        if (data == null) return;
        for (CandleDataSet set : data.getDataSets()) {
            drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, CandleDataSet set) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
        for (int i = 0; i < count; i++) {
            CandleEntry e = set.getEntryForIndex(i);
            float[] pts = {
                    e.getX(), e.getHigh() * phaseY, e.getX(), e.getLow() * phaseY,
                    e.getX() - HALF_BODY, e.getOpen() * phaseY, e.getX() + HALF_BODY, e.getClose() * phaseY};
            trans.pointValuesToPixel(pts);

            int color;
            Paint.Style style;
            if (e.getClose() > e.getOpen()) {
                color = set.getIncreasingColor();
                style = set.getIncreasingPaintStyle();
            } else if (e.getClose() < e.getOpen()) {
                color = set.getDecreasingColor();
                style = set.getDecreasingPaintStyle();
            } else {
                color = set.getNeutralColor();
                style = Paint.Style.STROKE;
            }
            // This stub always gives the shadow the body's colour. The library uses the set's
            // shadow colour, or its main colour, unless shadow-colour-same-as-candle is turned on.
            mRenderPaint.setColor(color);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getShadowWidth());
            c.drawLine(pts[0], pts[1], pts[2], pts[3], mRenderPaint);

            float top = Math.min(pts[5], pts[7]);
            float bottom = Math.max(pts[5], pts[7]);
            // This stub draws any body less than one pixel tall as a line. The library draws a
            // line only when open equals close.
            if (bottom - top < 1f) {
                c.drawLine(pts[4], top, pts[6], top, mRenderPaint);
            } else {
                mRenderPaint.setStyle(style);
                c.drawRect(pts[4], top, pts[6], bottom, mRenderPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        drawHighlights(c, indices, mChart, getCandleData());
    }
}
