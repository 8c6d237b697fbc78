/*
 * Pins the marker at contentLeft, centred vertically on the touched point and clamped inside the
 * plot. The offset returned is that top-left minus the point. Whole prices are written without a
 * decimal part.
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
 * The price of the touched point on the one-minute line, written like the latest-price label
 * (12.0 as "12"). It is shown at the left edge, since the right edge carries that label.
 */
public class TickMarkerViewY extends MarkerView {

    private TextView tv_marker;

    public TickMarkerViewY(Context context, int layoutResource) {
        super(context, layoutResource);
        tv_marker = (TextView) findViewById(R.id.tv_marker);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float value = e.getY();
        // A whole value drops its decimal part, while 12.5 stays "12.5".
        tv_marker.setText(value == (int) value ? (int) value + "" : value + "");
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        ViewPortHandler handler = getChartView().getViewPortHandler();
        float x = handler.contentLeft();
        float y = posY - getHeight() / 2f;
        // A marker taller than the plot starts at contentTop, because the outer max wins.
        y = Math.max(handler.contentTop(), Math.min(y, handler.contentBottom() - getHeight()));
        return new MPPointF(x - posX, y - posY);
    }
}
