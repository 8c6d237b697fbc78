// Plain stand-in for MPAndroidChart's CandleDataSet: candles with their rise/fall colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Candle set whose range runs from low to high.
 */
public class CandleDataSet extends DataSet<CandleEntry> {

    private float mShadowWidth = Utils.convertDpToPixel(1f);
    private boolean mShadowColorSameAsCandle = false;
    /**
     * The library leaves all three candle colours at ColorTemplate.COLOR_SKIP, so its renderer
     * falls back to the data set colour; here they default to red, green and grey.
     */
    private int mIncreasingColor = Color.RED;
    private int mDecreasingColor = Color.GREEN;
    private int mNeutralColor = Color.GRAY;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;

    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }

    @Override
    protected float entryMin(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float entryMax(CandleEntry e) {
        return e.getHigh();
    }

    /**
     * Width in dp.
     */
    public void setShadowWidth(float width) {
        mShadowWidth = Utils.convertDpToPixel(width);
    }

    public float getShadowWidth() {
        return mShadowWidth;
    }

    /**
     * This stand-in has no shadow colour of its own, so shadows always take the candle colour.
     */
    public void setShadowColorSameAsCandle(boolean same) {
        mShadowColorSameAsCandle = same;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    public int getNeutralColor() {
        return mNeutralColor;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }
}
