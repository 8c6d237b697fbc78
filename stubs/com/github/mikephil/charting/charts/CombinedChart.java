// Plain stand-in for MPAndroidChart's CombinedChart: candles, bars and lines on one chart, drawn
// in the draw order.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

/**
 * Chart whose renderer draws candles, bars and lines together.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> {

    public enum DrawOrder {BAR, LINE, CANDLE}

    /**
     * The library's default puts LINE before CANDLE; here LINE comes last.
     */
    protected DrawOrder[] mDrawOrder = new DrawOrder[]{DrawOrder.BAR, DrawOrder.CANDLE, DrawOrder.LINE};

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public CombinedData getCombinedData() {
        return mData;
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) mDrawOrder = order;
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }
}
