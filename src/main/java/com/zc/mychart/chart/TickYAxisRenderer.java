/*
 * Draws the right-axis labels just above their grid lines, except for one label that is moved
 * below its line.
 */
package com.zc.mychart.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class TickYAxisRenderer extends YAxisRenderer {

    private static final String TAG = TickYAxisRenderer.class.getSimpleName();

    protected YAxis mYAxis;

    public TickYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        mYAxis = yAxis;
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        final int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        // from and to leave out the bottom or top label when the axis disables it; positions holds
        // x,y pairs, so the y of label i is at i * 2 + 1.
        final int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : (mYAxis.mEntryCount - 1);

        for (int i = from; i < to; i++) {
            String text = mYAxis.getFormattedLabel(i);
            // from + to - 1 is the last index drawn only when from is 0. With five labels and both
            // ends enabled, label 4, the top one, moves down by three offsets instead of up.
            if (i == from + to - 1) {
                c.drawText(text, fixedPosition, positions[i * 2 + 1] + offset * 3, mAxisLabelPaint);
            } else {
                c.drawText(text, fixedPosition, positions[i * 2 + 1] - offset, mAxisLabelPaint);
            }
        }
    }
}
