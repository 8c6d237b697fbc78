/*
 * Fills the marker from the entry's attached data object and places it in the strip between the
 * plot bottom and the chart bottom. The offset returned is relative to the touched point, so the
 * code builds the wanted top-left and subtracts the point.
 */
package com.zc.mychart.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zc.mychart.R;

/**
 * The time of the touched point (its entry's data text), shown in the x-label strip below the
 * chart, centred on the point and kept within the chart's width.
 */
public class MarkerViewX extends MarkerView {

    private TextView tv_marker;

    public MarkerViewX(Context context, int layoutResource) {
        super(context, layoutResource);
        tv_marker = (TextView) findViewById(R.id.tv_marker);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Object data = e.getData();
        // A null data object leaves the label blank.
        tv_marker.setText(data == null ? "" : data.toString());
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        ViewPortHandler handler = getChartView().getViewPortHandler();
        float x = posX - getWidth() / 2f;
        // Example: a 600px chart, a 100px marker and posX 580 give 530, which is clamped to 500 so
        // the marker ends at the right edge.
        x = Math.max(0, Math.min(x, handler.getChartWidth() - getWidth()));
        float strip = handler.getChartHeight() - handler.contentBottom();
        // A marker taller than the strip starts at contentBottom instead of rising into the plot.
        float y = handler.contentBottom() + Math.max(0, (strip - getHeight()) / 2f);
        return new MPPointF(x - posX, y - posY);
    }
}
