/*
 * Overrides only drawLabel, so label positions and text still come from the base renderer. Each
 * label is measured with the axis label paint, and its centre x is shifted before the base draws
 * it.
 */
package com.zc.mychart.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * x labels kept inside the chart: a label that would stick out at the left or right edge is moved
 * in, and empty labels (positions outside the entries) are skipped.
 */
public class MyXAxisRender extends XAxisRenderer {

    public MyXAxisRender(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabel(Canvas c, String text, float x, float y) {
        // Empty text is dropped before any measuring.
        if (text == null || text.isEmpty()) return;
        float half = Utils.calcTextWidth(mAxisLabelPaint, text) / 2f;
        float left = mViewPortHandler.contentLeft();
        float right = mViewPortHandler.contentRight();
        // Example: with contentLeft 10, a 60px label centred at 20 would start at −10, so its
        // centre moves to 40.
        if (x - half < left) {
            x = left + half;
        } else if (x + half > right) {
            x = right - half;
        }
        super.drawLabel(c, text, x, y);
    }
}
