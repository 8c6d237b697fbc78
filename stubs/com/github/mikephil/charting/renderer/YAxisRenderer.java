// Plain stand-in for MPAndroidChart's YAxisRenderer: y labels, horizontal grid lines, the axis
// line and the limit lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {

    protected YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    /**
     * The labels cover the visible part of min..max.
     */
    @Override
    public void computeAxis(float min, float max) {
        if (mViewPortHandler.hasChartDimens()) {
            float[] top = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            float[] bottom = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
            min = bottom[1];
            max = top[1];
        }
        computeAxisValues(min, max);
    }

    protected float[] getTransformedPositions() {
        float[] pts = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) pts[i * 2 + 1] = mYAxis.mEntries[i];
        mTrans.pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
        setupLabelPaint();
        boolean inside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        boolean right = mYAxis.getAxisDependency() == YAxis.AxisDependency.RIGHT;
        float pad = Utils.convertDpToPixel(5f) + mYAxis.getXOffset();
        float x;
        if (right) {
            mAxisLabelPaint.setTextAlign(inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = inside ? mViewPortHandler.contentRight() - pad : mViewPortHandler.contentRight() + pad;
        } else {
            mAxisLabelPaint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = inside ? mViewPortHandler.contentLeft() + pad : mViewPortHandler.contentLeft() - pad;
        }
        float offset = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f + mYAxis.getYOffset();
        drawYLabels(c, x, getTransformedPositions(), offset);
    }

    /**
     * positions holds x,y pairs; each label is drawn at its y plus offset, which centres it on
     * its grid line.
     */
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        final int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        final int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : (mYAxis.mEntryCount - 1);
        for (int i = from; i < to; i++) {
            c.drawText(mYAxis.getFormattedLabel(i), fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) return;
        setupGridPaint();
        float[] pts = getTransformedPositions();
        // Only the label positions get lines here, while MPAndroidChart also draws a zero line
        // when drawZeroLine is enabled.
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            c.drawLine(mViewPortHandler.contentLeft(), pts[i * 2 + 1], mViewPortHandler.contentRight(), pts[i * 2 + 1], mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) return;
        // The axis line takes the grid colour here, while MPAndroidChart uses the axis line colour
        // and axis line width.
        mAxisLinePaint.setColor(mYAxis.getGridColor());
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    /**
     * Each limit line goes across the content, with its label above it at the right edge.
     */
    @Override
    public void renderLimitLines(Canvas c) {
        for (LimitLine line : mYAxis.getLimitLines()) {
            if (!line.isEnabled()) continue;
            float y = mTrans.getPixelForValues(0f, line.getLimit())[1];
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(line.getLineColor());
            mLimitLinePaint.setStrokeWidth(line.getLineWidth());
            mLimitLinePaint.setPathEffect(line.getDashPathEffect());
            Path path = new Path();
            path.moveTo(mViewPortHandler.contentLeft(), y);
            path.lineTo(mViewPortHandler.contentRight(), y);
            c.drawPath(path, mLimitLinePaint);

            String label = line.getLabel();
            if (label == null || label.isEmpty()) continue;
            mLimitLinePaint.setStyle(Paint.Style.FILL);
            mLimitLinePaint.setPathEffect(null);
            mLimitLinePaint.setColor(line.getTextColor());
            mLimitLinePaint.setTextSize(line.getTextSize());
            // The label always sits above the line at the right edge here, while MPAndroidChart
            // places it by the LimitLine's label position (left or right, top or bottom).
            mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(label, mViewPortHandler.contentRight() - line.getXOffset(),
                    y - line.getLineWidth() - line.getYOffset(), mLimitLinePaint);
        }
    }
}
