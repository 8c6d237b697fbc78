/*
 * Checks the MA5/10/20, EMA20 and BOLL series built from short candle lists, using values worked
 * out by hand. candles builds entries from closes alone, rising gives the closes 1 to n, and
 * assertEntry compares one entry's x exactly and its y within DELTA.
 */
package com.zc.mychart.model;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * MA, EMA20 and BOLL on short series worked out by hand.
 */
public class IndicatorEntrysTest {

    /**
     * The tolerance covers expected values written to six decimals, such as σ = 5.766281.
     */
    private static final float DELTA = 1e-4f;

    /**
     * Candle i (x = i) closes at closes[i]; high and low are close ± 1.
     */
    private static List<CandleEntry> candles(float... closes) {
        List<CandleEntry> list = new ArrayList<>();
        for (int i = 0; i < closes.length; i++) {
            // The arguments are x, high, low, open and close, so open equals close here.
            list.add(new CandleEntry(i, closes[i] + 1, closes[i] - 1, closes[i], closes[i], "t" + i));
        }
        return list;
    }

    /**
     * Closes 1, 2, ..., n.
     */
    private static List<CandleEntry> rising(int n) {
        float[] closes = new float[n];
        for (int i = 0; i < n; i++) closes[i] = i + 1;
        return candles(closes);
    }

    private static void assertEntry(float x, float y, Entry e) {
        assertEquals(x, e.getX(), 0f);
        assertEquals(y, e.getY(), DELTA);
    }

    @Test
    public void maStartsAtTheFirstFullWindowAndAveragesTheCloses() {
        // With 21 candles, a window of n gives 21 − n + 1 entries: 17, 12 and 2. Each entry's x is
        // the window's last candle.
        MAEntrys ma = new MAEntrys(rising(21));

        // MA5 from candle 4: (1+2+3+4+5)/5 = 3, ..., (17+...+21)/5 = 19
        assertEquals(17, ma.getMA5s().size());
        assertEntry(4, 3f, ma.getMA5s().get(0));
        assertEntry(5, 4f, ma.getMA5s().get(1));
        assertEntry(20, 19f, ma.getMA5s().get(16));
        // MA10 from candle 9: (1+...+10)/10 = 5.5
        assertEquals(12, ma.getMA10s().size());
        assertEntry(9, 5.5f, ma.getMA10s().get(0));
        // MA20 from candle 19: (1+...+20)/20 = 10.5, then (2+...+21)/20 = 11.5
        assertEquals(2, ma.getMA20s().size());
        assertEntry(19, 10.5f, ma.getMA20s().get(0));
        assertEntry(20, 11.5f, ma.getMA20s().get(1));
    }

    @Test
    public void maOfUnevenClosesIsTheirWindowAverage() {
        // closes 10, 20, 10, 20, 10, 40: MA5 = 70/5 = 14, then 100/5 = 20
        MAEntrys ma = new MAEntrys(candles(10, 20, 10, 20, 10, 40));
        assertEquals(2, ma.getMA5s().size());
        assertEntry(4, 14f, ma.getMA5s().get(0));
        assertEntry(5, 20f, ma.getMA5s().get(1));
        assertTrue(ma.getMA10s().isEmpty());
        assertTrue(ma.getMA20s().isEmpty());
    }

    @Test
    public void ema20StartsAtTheFirstCloseAndMovesTwoTwentyFirstsTowardsEachClose() {
        EMAEntrys ema = new EMAEntrys(candles(10, 12, 11));

        // Unlike MA, EMA has an entry for every candle, starting with the first one.
        assertEquals(3, ema.getEMAs().size());
        assertEntry(0, 10f, ema.getEMAs().get(0));
        // 10 + 2/21·(12 − 10) = 10.190476
        assertEntry(1, 10.190476f, ema.getEMAs().get(1));
        // 10.190476 + 2/21·(11 − 10.190476) = 10.267574
        assertEntry(2, 10.267574f, ema.getEMAs().get(2));
    }

    @Test
    public void bollIsMa20PlusMinusTwoStandardDeviationsFromTheTwentiethCandle() {
        // The variance is divided by 20, not 19. Moving the window by one only moves the middle
        // band, so the width 2σ stays 11.532562.
        BOLLEntrys boll = new BOLLEntrys(rising(21));

        // closes 1..20: MB = 10.5; variance = Σ(c − 10.5)² / 20 = 665 / 20 = 33.25, σ = 5.766281
        assertEquals(2, boll.getMBs().size());
        assertEntry(19, 10.5f, boll.getMBs().get(0));
        assertEntry(19, 10.5f + 2 * 5.766281f, boll.getUPs().get(0));
        assertEntry(19, 10.5f - 2 * 5.766281f, boll.getDNs().get(0));
        // closes 2..21: the window moves up by one, σ stays
        assertEntry(20, 11.5f, boll.getMBs().get(1));
        assertEntry(20, 11.5f + 2 * 5.766281f, boll.getUPs().get(1));
        assertEntry(20, 11.5f - 2 * 5.766281f, boll.getDNs().get(1));

        // With 19 candles no 20-candle window fills, so BOLL gives nothing.
        assertTrue(new BOLLEntrys(rising(19)).getMBs().isEmpty());
    }
}
