// Plain stand-in for MPAndroidChart's CandleEntry: a candle at x, its y being the close.
package com.github.mikephil.charting.data;

/**
 * Candle entry whose y is the close, where the library uses the midpoint of high and low.
 */
public class CandleEntry extends Entry {

    private float high;
    private float low;
    private float open;
    private float close;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close, Object data) {
        super(x, close, data);
        this.high = shadowH;
        this.low = shadowL;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }
}
