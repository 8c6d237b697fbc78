/*
 * Builds the three average lists once in the constructor with a running sum per window length. The
 * getters return those same lists.
 */
package com.zc.mychart.model;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple moving averages of the close. A list starts at the first candle with a full window, so
 * MA5 starts at candle 4, MA10 at candle 9 and MA20 at candle 19; each entry has its candle's x.
 */
public class MAEntrys {

    private List<Entry> mMA5s;
    private List<Entry> mMA10s;
    private List<Entry> mMA20s;

    public MAEntrys(List<CandleEntry> candles) {
        mMA5s = getMAs(candles, 5);
        mMA10s = getMAs(candles, 10);
        mMA20s = getMAs(candles, 20);
    }

    private static List<Entry> getMAs(List<CandleEntry> candles, int n) {
        List<Entry> entries = new ArrayList<>();
        double sum = 0;
        for (int i = 0; i < candles.size(); i++) {
            sum += candles.get(i).getClose();
            // Once i reaches n, the close leaving the window is subtracted. Example with n = 5 and
            // closes 1 to 6: at i = 4 the sum 15 gives 3, and at i = 5 the sum 20 gives 4.
            if (i >= n) {
                sum -= candles.get(i - n).getClose();
            }
            // Fewer than n candles give an empty list.
            if (i >= n - 1) {
                entries.add(new Entry(candles.get(i).getX(), (float) (sum / n)));
            }
        }
        return entries;
    }

    public List<Entry> getMA5s() {
        return mMA5s;
    }

    public List<Entry> getMA10s() {
        return mMA10s;
    }

    public List<Entry> getMA20s() {
        return mMA20s;
    }
}
