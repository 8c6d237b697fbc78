/*
 * Builds the list once in the constructor; the getter returns that same list, which is empty when
 * there are no candles.
 */
package com.zc.mychart.model;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * EMA20 of the close, one entry per candle: it starts at the first close, then each value moves
 * 2/21 of the way from the previous one to the candle's close.
 */
public class EMAEntrys {

    private static final int N = 20;

    private List<Entry> mEMAs = new ArrayList<>();

    public EMAEntrys(List<CandleEntry> candles) {
        float alpha = 2f / (N + 1);
        float ema = 0;
        for (int i = 0; i < candles.size(); i++) {
            float close = candles.get(i).getClose();
            // Example: closes 10 then 31 give 10, then 10 + 2/21·21 = 12.
            ema = i == 0 ? close : ema + alpha * (close - ema);
            mEMAs.add(new Entry(candles.get(i).getX(), ema));
        }
    }

    public List<Entry> getEMAs() {
        return mEMAs;
    }
}
