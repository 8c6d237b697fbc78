/*
 * Runs a MyKView inside a Robolectric activity with a MyChartListener that answers each requested
 * period. The one-minute period gets a line with reference prices, five minutes gets 25 candles,
 * and every other period fails. The first test picks periods and indicator types through the radio
 * groups and checks which charts are shown and what data they hold. The second test changes the
 * reference prices between ticks and reads the minute line's price axis back through its
 * transformer. Both tests start the view with onResume and then drive it by running the main
 * looper.
 */
package com.zc.mychart.chart;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.RadioGroup;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.zc.mychart.R;
import com.zc.mychart.model.KTimeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * MyKView in an activity, fed through its MyChartListener: the chosen period's candles and their
 * indicator lines end up in the K chart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MyKViewTest {

    /**
     * This records every period the view asked the listener for, in order, so the tests can check
     * the first request and the latest one.
     */
    private final List<KTimeType> asked = new ArrayList<>();

    /**
     * 25 five-minute candles closing at 1, 2, ..., 25.
     */
    private static List<CandleEntry> candles() {
        List<CandleEntry> list = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // Candle i has high i+2, low i, open i+0.5 and close i+1, so the closes run from 1 to
            // 25.
            list.add(new CandleEntry(i, i + 2, i, i + 0.5f, i + 1, "10-01 10:" + (10 + i)));
        }
        return list;
    }

    /**
     * Only the count, the first x and the first and last y are checked; the values in between
     * follow from the rising closes.
     */
    private static void assertLine(DataSet<?> set, float firstX, float firstY, float lastY, int count) {
        assertEquals(count, set.getEntryCount());
        assertEquals(firstX, set.getEntryForIndex(0).getX(), 0f);
        assertEquals(firstY, set.getEntryForIndex(0).getY(), 1e-4f);
        assertEquals(lastY, set.getEntryForIndex(count - 1).getY(), 1e-4f);
    }

    private static void assertSmaLines(LineData lines) {
        // With 25 candles a window of n first fills at candle n−1 and gives 25 − n + 1 entries:
        // 21, 16 and 6.
        assertEquals(3, lines.getDataSetCount());
        // MA5 from candle 4: (1+...+5)/5 = 3 up to (21+...+25)/5 = 23
        assertLine(lines.getDataSetByIndex(0), 4, 3f, 23f, 21);
        // MA10 from candle 9: 5.5 up to 20.5
        assertLine(lines.getDataSetByIndex(1), 9, 5.5f, 20.5f, 16);
        // MA20 from candle 19: 10.5 up to 15.5
        assertLine(lines.getDataSetByIndex(2), 19, 10.5f, 15.5f, 6);
    }

    /** The price at height y of the line chart. */
    private static float priceAt(MyLineChart chart, float y) {
        // getValuesByTouchPoint turns a pixel position into chart values on the right axis; index
        // 1 is the price.
        return chart.getTransformer(YAxis.AxisDependency.RIGHT).getValuesByTouchPoint(0, y)[1];
    }

    @Test
    public void candlesOfTheChosenPeriodAndTheirIndicatorLinesReachTheKChart() {
        // The view is built without attributes and made the activity's content, so it is laid out
        // before any data reaches it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyKView kView = new MyKView(activity, null);
        activity.setContentView(kView);

        final List<CandleEntry> candles = candles();
        // The one-minute answer is a line plus three prices, which the second test treats as
        // close, high and low. The five-minute answer passes the period back along with the
        // candles.
        kView.init(new MyChartListener() {
            @Override
            public void getKLineData(KTimeType timeType, MyChartCallBack callBack) {
                asked.add(timeType);
                if (timeType == KTimeType.MIN1) {
                    List<Entry> line = new ArrayList<>();
                    line.add(new Entry(0, 10f, "09:30"));
                    line.add(new Entry(1, 11f, "09:31"));
                    callBack.onSuccess(line, 10f, 12f, 9f);
                } else if (timeType == KTimeType.MIN5) {
                    callBack.onSuccess(candles, timeType);
                } else {
                    callBack.onfailed(timeType);
                }
            }
        });
        // onResume starts the tick, and idle runs what it posted to the main looper.
        kView.onResume();
        shadowOf(getMainLooper()).idle();

        // the first tick asks for the one-minute line, which is shown instead of the K chart
        assertEquals(KTimeType.MIN1, asked.get(0));
        assertEquals(View.VISIBLE, kView.findViewById(R.id.mLineChart).getVisibility());
        assertEquals(View.GONE, kView.findViewById(R.id.k_view_index_linear).getVisibility());

        ((RadioGroup) kView.findViewById(R.id.rg_time_type)).check(R.id.rb_5_min);
        shadowOf(getMainLooper()).idle();

        assertEquals(KTimeType.MIN5, asked.get(asked.size() - 1));
        assertEquals(View.GONE, kView.findViewById(R.id.mLineChart).getVisibility());
        assertEquals(View.GONE, kView.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(View.VISIBLE, kView.findViewById(R.id.k_view_index_linear).getVisibility());

        MyKChart kChart = (MyKChart) kView.findViewById(R.id.mKChart);
        CombinedData data = kChart.getCombinedData();
        CandleDataSet candleSet = data.getCandleData().getDataSetByIndex(0);
        assertEquals(25, candleSet.getEntryCount());
        // assertSame proves the chart holds the listener's own entry objects.
        assertSame(candles.get(24), candleSet.getEntryForIndex(24));
        assertSmaLines(data.getLineData());
        // the x axis is padded by half a candle on each side
        assertEquals(-0.5f, kChart.getXChartMin(), 0f);
        assertEquals(24.5f, kChart.getXChartMax(), 0f);

        // the indicator chart below got the same candles' MACD
        MyBarChart barChart = (MyBarChart) kView.findViewById(R.id.mBarChart);
        // The count is read from the bar data of the chart's first dataset.
        assertEquals(25, barChart.getCombinedData().getBarData().getDataSetByIndex(0).getEntryCount());

        // EMA replaces the SMA lines; the candles stay
        ((RadioGroup) kView.findViewById(R.id.rg_k_type)).check(R.id.rb_ema);
        data = kChart.getCombinedData();
        assertEquals(25, data.getCandleData().getDataSetByIndex(0).getEntryCount());
        assertEquals(1, data.getLineData().getDataSetCount());
        DataSet<?> ema = data.getLineData().getDataSetByIndex(0);
        assertEquals(25, ema.getEntryCount());
        // EMA20 starts at the first close 1, then 1 + 2/21·(2 − 1)
        assertEquals(1f, ema.getEntryForIndex(0).getY(), 1e-4f);
        // EMA20 moves 2/(20+1) of the way toward each new close.
        assertEquals(1f + 2f / 21, ema.getEntryForIndex(1).getY(), 1e-4f);

        // back to SMA: the same candles with their three moving averages
        ((RadioGroup) kView.findViewById(R.id.rg_k_type)).check(R.id.rb_sma);
        data = kChart.getCombinedData();
        assertEquals(25, data.getCandleData().getDataSetByIndex(0).getEntryCount());
        assertSame(candles.get(0), data.getCandleData().getDataSetByIndex(0).getEntryForIndex(0));
        assertSmaLines(data.getLineData());

        // a KDJ switch of the indicator chart keeps its candles too
        ((RadioGroup) kView.findViewById(R.id.rg_bar_type)).check(R.id.rb_kdj);
        // KDJ gives three line datasets, one entry per candle.
        assertEquals(3, barChart.getCombinedData().getLineData().getDataSetCount());
        assertEquals(25, barChart.getCombinedData().getLineData().getDataSetByIndex(0).getEntryCount());

        // onPause is called at the end so the tick does not keep running after the test.
        kView.onPause();
    }

    /** The minute line's price axis is centred on each tick's reference price. */
    @Test
    public void minuteLineAxisFollowsANewReferencePrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyKView kView = new MyKView(activity, null);
        activity.setContentView(kView);
        // The array is read on every tick, so changing its values changes what the next tick
        // delivers.
        final float[] reference = {10f, 12f, 9f};
        kView.init(new MyChartListener() {
            @Override
            public void getKLineData(KTimeType timeType, MyChartCallBack callBack) {
                List<Entry> line = new ArrayList<>();
                line.add(new Entry(0, reference[0], "09:30"));
                line.add(new Entry(1, reference[0] + 0.5f, "09:31"));
                callBack.onSuccess(line, reference[0], reference[1], reference[2]);
            }
        });
        kView.onResume();
        shadowOf(getMainLooper()).idle();

        MyLineChart lineChart = (MyLineChart) kView.findViewById(R.id.mLineChart);
        // close 10, high 12, low 9: diff 2 plus 20% on each side
        assertEquals(12.4f, priceAt(lineChart, lineChart.getViewPortHandler().contentTop()), 1e-4f);
        assertEquals(7.6f, priceAt(lineChart, lineChart.getViewPortHandler().contentBottom()), 1e-4f);

        // the next tick brings another day's close 20, high 21, low 19.5: diff 1
        reference[0] = 20f;
        reference[1] = 21f;
        reference[2] = 19.5f;
        // Moving the looper's clock forward ten seconds only works if a tick falls within that
        // time. That tick brings max(21 − 20, 20 − 19.5) = 1, which gives 20 ± 1.2.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(21.2f, priceAt(lineChart, lineChart.getViewPortHandler().contentTop()), 1e-4f);
        assertEquals(18.8f, priceAt(lineChart, lineChart.getViewPortHandler().contentBottom()), 1e-4f);
        kView.onPause();
    }
}
