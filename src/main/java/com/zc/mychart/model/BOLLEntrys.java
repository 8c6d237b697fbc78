/*
 * Computes all three bands once in the constructor. For each candle the 20-close sum and the
 * squared deviations are worked out from scratch. The getters return the same lists on every call.
 * With fewer than 20 candles every list is empty.
 */
package com.zc.mychart.model;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Bollinger bands over 20 closes, from the twentieth candle on: MB is the MA20, UP and DN are MB
 * plus and minus twice the standard deviation of those 20 closes.
 */
public class BOLLEntrys {

    private static final int N = 20;
    private static final float K = 2f;

    private List<Entry> mUPs = new ArrayList<>();
    private List<Entry> mMBs = new ArrayList<>();
    private List<Entry> mDNs = new ArrayList<>();

    public BOLLEntrys(List<CandleEntry> candles) {
        for (int i = N - 1; i < candles.size(); i++) {
            double sum = 0;
            for (int j = i - N + 1; j <= i; j++) {
                sum += candles.get(j).getClose();
            }
            double mb = sum / N;
            double squares = 0;
            for (int j = i - N + 1; j <= i; j++) {
                double d = candles.get(j).getClose() - mb;
                squares += d * d;
            }
            // This divides by N, not N−1. Example: closes alternating 9 and 11 give MB 10, sd 1,
            // UP 12 and DN 8.
            double sd = Math.sqrt(squares / N);
            float x = candles.get(i).getX();
            mUPs.add(new Entry(x, (float) (mb + K * sd)));
            mMBs.add(new Entry(x, (float) mb));
            mDNs.add(new Entry(x, (float) (mb - K * sd)));
        }
    }

    public List<Entry> getUPs() {
        return mUPs;
    }

    public List<Entry> getMBs() {
        return mMBs;
    }

    public List<Entry> getDNs() {
        return mDNs;
    }
}
