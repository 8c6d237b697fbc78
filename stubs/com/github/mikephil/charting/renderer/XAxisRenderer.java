// Plain stand-in for MPAndroidChart's XAxisRenderer: x labels in the strip below the content,
// vertical grid lines and the bottom axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The labels cover the visible part of min..max.
     */
    @Override
    public void computeAxis(float min, float max) {
        if (mViewPortHandler.hasChartDimens()) {
            float[] left = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
            float[] right = mTrans.getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom());
            min = left[0];
            max = right[0];
        }
        computeAxisValues(min, max);
    }

    private float[] positions() {
        float[] pts = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) pts[i * 2] = mXAxis.mEntries[i];
        mTrans.pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        setupLabelPaint();
        float textHeight = Utils.calcTextHeight(mAxisLabelPaint, "A");
        // centred in the strip that calculateOffsets keeps below the content
        float y = mViewPortHandler.contentBottom() + mXAxis.getYOffset() / 2f + textHeight;
        float[] pts = positions();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            drawLabel(c, mXAxis.getFormattedLabel(i), pts[i * 2], y);
        }
    }

    /**
     * Draws one label centred on x, with its baseline at y.
     */
    protected void drawLabel(Canvas c, String text, float x, float y) {
        c.drawText(text, x, y, mAxisLabelPaint);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        setupGridPaint();
        float[] pts = positions();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            c.drawLine(pts[i * 2], mViewPortHandler.contentTop(), pts[i * 2], mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) return;
        // The axis line takes the grid colour here, while MPAndroidChart uses the axis line colour
        // and axis line width.
        mAxisLinePaint.setColor(mXAxis.getGridColor());
        c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    /**
     * The body is empty here, so limit lines on the x axis are never drawn, while MPAndroidChart
     * draws them as vertical lines with their labels.
     */
    @Override
    public void renderLimitLines(Canvas c) {
    }
}
