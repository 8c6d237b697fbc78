// Plain stand-in for MPAndroidChart's DataRenderer: draws a chart's data and its highlights.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer extends Renderer {

    protected ChartAnimator mAnimator;
    protected Paint mRenderPaint;
    protected Paint mHighlightPaint;

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
        mAnimator = animator;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
    }

    public abstract void drawData(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    /**
     * Marks each highlight that falls on one of data's sets: a cross of lines through the
     * entry's point at (x, value), which is also stored as the highlight's draw position.
     */
    protected void drawHighlights(Canvas c, Highlight[] indices, BarLineChartBase<?> chart, ChartData<?> data) {
        if (data == null || chart.getData() == null) return;
        for (Highlight h : indices) {
            if (h == null) continue;
            DataSet<? extends Entry> set = chart.getData().getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled() || !data.getDataSets().contains(set)) continue;
            Entry e = set.getEntryForXValue(h.getX());
            if (e == null) continue;
            float[] pt = chart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            h.setDraw(pt[0], pt[1]);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
            // This stub always draws both lines. The library's line and candle renderers skip
            // either line when the set's vertical or horizontal highlight indicator is turned off.
            c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mHighlightPaint);
            c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mHighlightPaint);
        }
    }
}
