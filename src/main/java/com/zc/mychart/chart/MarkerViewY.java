/*
 * Labels the touched entry's y value and pins the marker to the inside right edge of the plot. It
 * is centred vertically on the touch and clamped between contentTop and contentBottom. The offset
 * returned is that top-left minus the point.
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
 * The price of the touched candle (its close), shown at the right edge of the K chart on the
 * height of the point.
 */
public class MarkerViewY extends MarkerView {

    private TextView tv_marker;

    public MarkerViewY(Context context, int layoutResource) {
        super(context, layoutResource);
        tv_marker = (TextView) findViewById(R.id.tv_marker);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tv_marker.setText(String.valueOf(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        ViewPortHandler handler = getChartView().getViewPortHandler();
        float x = handler.contentRight() - getWidth();
        float y = posY - getHeight() / 2f;
        // Example: posY 10, marker height 40 and contentTop 0 give y −10, which is raised to 0 so
        // the marker stays in the plot.
        y = Math.max(handler.contentTop(), Math.min(y, handler.contentBottom() - getHeight()));
        return new MPPointF(x - posX, y - posY);
    }
}
