/*
 * Feeds MyBarChart short candle lists for MACD, KDJ and RSI, then checks the datasets in its
 * combined data against values worked out by hand. The candles helper builds entries from high,
 * low and close; closes derives high and low from the closes; assertValues checks the count, the
 * consecutive x positions and every y value. The last test shows that passing no candles leaves
 * the chart with no data.
 */
package com.zc.mychart.chart;

import android.app.Application;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.zc.mychart.model.LineType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * MACD(12,26,9), KDJ(9,3,3) and RSI(6,12,24) as MyBarChart computes them, on three or four
 * candles worked out by hand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MyBarChartTest {

    /**
     * The expected values are written to about six significant digits, so float results only have
     * to agree to within 1e-4.
     */
    private static final float DELTA = 1e-4f;

    private MyBarChart chart;

    @Before
    public void setUp() {
        // Each test gets a fresh chart, and initView runs on it before any data is set.
        chart = new MyBarChart(RuntimeEnvironment.getApplication());
        chart.initView();
    }

    /**
     * {high, low, close} per candle; open = close.
     */
    private static List<CandleEntry> candles(float[]... hlc) {
        List<CandleEntry> list = new ArrayList<>();
        for (int i = 0; i < hlc.length; i++) {
            // The CandleEntry arguments are x, high, low, open and close, followed by a label.
            // Open and close both take the third value.
            list.add(new CandleEntry(i, hlc[i][0], hlc[i][1], hlc[i][2], hlc[i][2], "t" + i));
        }
        return list;
    }

    private static List<CandleEntry> closes(float... closes) {
        float[][] hlc = new float[closes.length][];
        // High and low sit one above and one below the close. MACD and RSI depend only on the
        // closes.
        for (int i = 0; i < closes.length; i++) hlc[i] = new float[]{closes[i] + 1, closes[i] - 1, closes[i]};
        return candles(hlc);
    }

    private static void assertValues(DataSet<?> set, int firstX, float... values) {
        // The count is checked first, so a missing or extra entry fails before the per-index loop
        // runs.
        assertEquals(values.length, set.getEntryCount());
        for (int i = 0; i < values.length; i++) {
            assertEquals(firstX + i, set.getEntryForIndex(i).getX(), 0f);
            assertEquals("entry " + i, values[i], set.getEntryForIndex(i).getY(), DELTA);
        }
    }

    @Test
    public void macdIsDifDeaAndTwiceTheirDifference() {
        // At candle 0 EMA12 and EMA26 are equal, so DIF, DEA and the bar all start at 0.
        chart.setBarData(LineType.MACD, closes(10, 12, 11), true);
        CombinedData data = chart.getCombinedData();

        // EMA12 and EMA26 start at 10. Candle 1: EMA12 = 10 + 2/13·2, EMA26 = 10 + 2/27·2,
        // DIF = 4/13 − 4/27 = 56/351 = 0.159544, DEA = 0 + 0.2·DIF = 0.031909.
        // Candle 2: EMA12 = 10.307692 + 2/13·0.692308 = 10.414201,
        // EMA26 = 10.148148 + 2/27·0.851852 = 10.211248, DIF = 0.202953,
        // DEA = 0.031909 + 0.2·(0.202953 − 0.031909) = 0.066118.
        assertValues(data.getLineData().getDataSetByIndex(0), 0, 0f, 0.159544f, 0.202953f);
        // This checks DEA in the second line dataset.
        assertValues(data.getLineData().getDataSetByIndex(1), 0, 0f, 0.031909f, 0.066118f);
        // bar = 2·(DIF − DEA)
        assertValues(data.getBarData().getDataSetByIndex(0), 0, 0f, 0.255271f, 0.273671f);
    }

    @Test
    public void kdjSmoothsTheRsvOfTheLastNineCandles() {
        // The lowest low, 9, and the highest high, 13, across all three candles are what the RSV
        // uses. There are fewer than nine candles, so every window starts at candle 0.
        chart.setBarData(LineType.KDJ, candles(
                new float[]{11, 9, 10}, new float[]{13, 10, 12}, new float[]{12, 10, 11}), true);
        CombinedData data = chart.getCombinedData();

        // candle 0: RSV = (10−9)/(11−9)·100 = 50, so K = D = J = 50
        // candle 1: RSV = (12−9)/(13−9)·100 = 75, K = ⅔·50 + ⅓·75 = 175/3,
        //           D = ⅔·50 + ⅓·175/3 = 475/9, J = 3K − 2D = 625/9
        // candle 2: RSV = (11−9)/(13−9)·100 = 50, K = ⅔·175/3 + ⅓·50 = 500/9,
        //           D = ⅔·475/9 + ⅓·500/9 = 1450/27, J = 1600/27
        assertValues(data.getLineData().getDataSetByIndex(0), 0, 50f, 175f / 3, 500f / 9);
        assertValues(data.getLineData().getDataSetByIndex(1), 0, 50f, 475f / 9, 1450f / 27);
        assertValues(data.getLineData().getDataSetByIndex(2), 0, 50f, 625f / 9, 1600f / 27);
        // KDJ is shown only as lines, so the chart holds no bar data for it.
        assertNull(data.getBarData());
    }

    @Test
    public void rsiIsTheSmoothedRiseOverTheSmoothedChange() {
        // The RSI lines start at x = 1 because candle 0 has no change before it. Every period
        // starts at 100 because the first change, +2, is a rise.
        chart.setBarData(LineType.RSI, closes(10, 12, 11, 13), true);
        CombinedData data = chart.getCombinedData();

        // changes +2, −1, +2. RSI6: candle 1: 2/2 → 100; candle 2: rise avg (0 + 5·2)/6 = 5/3,
        // change avg (1 + 5·2)/6 = 11/6 → 10/11; candle 3: (2 + 5·5/3)/6 = 31/18 over
        // (2 + 5·11/6)/6 = 67/36 → 62/67.
        assertValues(data.getLineData().getDataSetByIndex(0), 1, 100f, 1000f / 11, 6200f / 67);
        // RSI12: candle 2: (11·2)/12 over (1 + 11·2)/12 → 22/23; candle 3: (2 + 11·22/12)/12 over
        // (2 + 11·23/12)/12 → 266/277
        assertValues(data.getLineData().getDataSetByIndex(1), 1, 100f, 2200f / 23, 26600f / 277);
        // RSI24: candle 2: 46/47; candle 3: (2 + 23·46/24)/24 over (2 + 23·47/24)/24 → 1106/1129
        assertValues(data.getLineData().getDataSetByIndex(2), 1, 100f, 4600f / 47, 110600f / 1129);
    }

    @Test
    public void noCandlesClearTheChart() {
        chart.setBarData(LineType.MACD, closes(10, 12, 11), true);
        // Setting null candles afterwards must wipe the MACD data from the call before.
        chart.setBarData(LineType.MACD, null, false);
        assertNull(chart.getCombinedData());
    }
}
