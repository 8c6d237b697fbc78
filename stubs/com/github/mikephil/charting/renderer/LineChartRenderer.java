// Plain stand-in for MPAndroidChart's LineChartRenderer: straight lines between the points
// (NaN points leave gaps), the fill below them and the circles on them.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {

    protected BarLineChartBase<?> mChart;

    public LineChartRenderer(BarLineChartBase<?> chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    protected LineData getLineData() {
        ChartData<?> data = mChart.getData();
        if (data instanceof CombinedData) return ((CombinedData) data).getLineData();
        return data instanceof LineData ? (LineData) data : null;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = getLineData();
        if (data == null) return;
        for (LineDataSet set : data.getDataSets()) {
            // Every set with entries is drawn here, while MPAndroidChart also skips any set whose
            // isVisible() is false.
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, LineDataSet set) {
        int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);

        // one path per run of points without NaN
        Path line = new Path();
        Path fill = new Path();
        int runStart = -1;
        for (int i = 0; i <= count; i++) {
            boolean gap = i == count || Float.isNaN(set.getEntryForIndex(i).getY());
            if (!gap) {
                if (runStart < 0) {
                    runStart = i;
                    line.moveTo(pts[i * 2], pts[i * 2 + 1]);
                    fill.moveTo(pts[i * 2], mViewPortHandler.contentBottom());
                } else {
                    line.lineTo(pts[i * 2], pts[i * 2 + 1]);
                }
                fill.lineTo(pts[i * 2], pts[i * 2 + 1]);
            } else if (runStart >= 0) {
                fill.lineTo(pts[(i - 1) * 2], mViewPortHandler.contentBottom());
                fill.close();
                runStart = -1;
            }
        }

        if (set.isDrawFilledEnabled()) drawFill(c, set, fill);

        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        c.drawPath(line, mRenderPaint);

        if (set.isDrawCirclesEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                if (Float.isNaN(set.getEntryForIndex(i).getY())) continue;
                mRenderPaint.setColor(set.getCircleColor());
                c.drawCircle(pts[i * 2], pts[i * 2 + 1], set.getCircleRadius(), mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mRenderPaint.setColor(set.getCircleColorHole());
                    c.drawCircle(pts[i * 2], pts[i * 2 + 1], set.getCircleHoleRadius(), mRenderPaint);
                }
            }
        }
    }

    private void drawFill(Canvas c, LineDataSet set, Path fill) {
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int saveId = c.save();
            c.clipPath(fill);
            drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                    (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
            drawable.draw(c);
            c.restoreToCount(saveId);
        } else {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getFillColor());
            // The fill alpha is fixed at 85 here, while MPAndroidChart takes it from the set's
            // getFillAlpha(), whose default is 85.
            mRenderPaint.setAlpha(85);
            c.drawPath(fill, mRenderPaint);
            mRenderPaint.setAlpha(255);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        drawHighlights(c, indices, mChart, getLineData());
    }
}
