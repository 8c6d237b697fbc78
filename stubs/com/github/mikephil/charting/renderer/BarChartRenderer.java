// Plain stand-in for MPAndroidChart's BarChartRenderer: one bar from zero to each entry's y.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {

    // half the width of a bar, in x units
    private static final float HALF_BAR = 0.4f;

    protected BarLineChartBase<?> mChart;

    public BarChartRenderer(BarLineChartBase<?> chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    protected BarData getBarData() {
        ChartData<?> data = mChart.getData();
        if (data instanceof CombinedData) return ((CombinedData) data).getBarData();
        return data instanceof BarData ? (BarData) data : null;
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = getBarData();
        if (data == null) return;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                // This stub draws every bar 0.8 x-units wide. The library takes the bar width from
                // BarData (0.85 by default) and can also draw stacks, shadows and borders, which
                // this stub never draws.
                float[] pts = {e.getX() - HALF_BAR, 0f, e.getX() + HALF_BAR, e.getY() * mAnimator.getPhaseY()};
                trans.pointValuesToPixel(pts);
                mRenderPaint.setColor(set.getColor(i));
                c.drawRect(pts[0], Math.min(pts[1], pts[3]), pts[2], Math.max(pts[1], pts[3]), mRenderPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // This stub draws a crosshair. The library instead redraws the bar itself in the set's
        // highlight colour and alpha.
        drawHighlights(c, indices, mChart, getBarData());
    }
}
