/*
 * Each call to setBarData builds a new CombinedData for one indicator and replaces the chart's
 * data with it. Every series is computed by the static helpers from the candle list. MACD adds a
 * BarData of histogram values coloured by sign, plus two lines; KDJ and RSI add only lines. All
 * series use the right axis, whose renderer is swapped in init. The x axis reaches half a unit
 * past the first and last candle. On fresh data the view is zoomed to a fixed number of x units,
 * so the matrix cells copied in by CoupleChartGestureListener match.
 */
package com.zc.mychart.chart;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zc.mychart.R;
import com.zc.mychart.model.LineType;

import java.util.ArrayList;
import java.util.List;

/**
 * The indicator chart under the K chart: MACD(12,26,9) as DIF and DEA lines over 2·(DIF−DEA)
 * bars, KDJ(9,3,3) as K, D and J lines, or RSI(6,12,24) as three lines, all computed here from
 * the closes (and for KDJ the highs and lows) of the candles given.
 */
public class MyBarChart extends CombinedChart {

    // the same visible range rule as MyKChart, so both show the same candles
    private final float MIN_VISIBLE_COUNT = 20;
    /**
     * The zoom on fresh data leaves this many x units visible; for example an x range of 200 gives
     * a scale of 200/40 = 5.
     */
    private final float X_VISIBLE_RANGE = 40;

    private Context mContext;

    public MyBarChart(Context context) {
        super(context);
        mContext = context;
    }

    public MyBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void init() {
        // Done after super.init, which creates the view port handler, the right axis and the
        // transformer this renderer needs.
        super.init();
        // y labels inside the plot, as on the K chart
        mAxisRendererRight = new TickYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    }

    public void initView() {
        int lineColor = ContextCompat.getColor(mContext, R.color.c_44d9b949);

        setMinOffset(0f);
        setDrawBorders(true);
        setBorderColor(lineColor);
        setBorderWidth(1f);
        getLegend().setEnabled(false);
        getDescription().setEnabled(false);
        setNoDataText("暂无数据");
        setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_201c1d));
        setScaleYEnabled(false);
        // y follows the visible candles' indicator values
        setAutoScaleMinMaxEnabled(true);
        setDragEnabled(true);
        // Tap and drag highlighting are off, so touches here only scroll and zoom.
        setHighlightPerDragEnabled(false);
        setHighlightPerTapEnabled(false);
        // Bars are drawn first and lines second, so DIF and DEA stay visible over the MACD bars.
        setDrawOrder(new DrawOrder[]{DrawOrder.BAR, DrawOrder.LINE});

        // the x labels are those of the K chart above
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setDrawLabels(false);
        mXAxis.setDrawAxisLine(false);
        mXAxis.setDrawGridLines(true);
        mXAxis.setGridColor(lineColor);
        // The true flag forces exactly five evenly spaced grid lines whatever the data.
        mXAxis.setLabelCount(5, true);

        mAxisRight.setDrawGridLines(true);
        mAxisRight.setGridColor(lineColor);
        mAxisRight.setTextColor(ContextCompat.getColor(mContext, R.color.mychart_text_gray));
        // Three forced labels: the top, the middle and the bottom of the auto-scaled range.
        mAxisRight.setLabelCount(3, true);
        mAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        mAxisLeft.setEnabled(false);
    }

    /**
     * Shows the indicator of type for the candles; null or empty candles clear the chart. With
     * moveToLast (new candles) the view is zoomed like the K chart and scrolled to the last
     * candle; otherwise (an indicator switch) the view stays where it is.
     */
    public void setBarData(LineType type, List<CandleEntry> kDatas, boolean moveToLast) {
        // Null or empty input clears the chart before any helper runs, since they all read candle
        // 0.
        if (kDatas == null || kDatas.isEmpty()) {
            clear();
            return;
        }
        CombinedData data = new CombinedData();
        switch (type) {
            case MACD:
                // The rows are 0 DIF, 1 DEA and 2 the bar value.
                float[][] macd = getMACD(kDatas);
                data.setData(generateBarData(kDatas, macd[2]));
                data.setData(generateLineData(kDatas, 0, new float[][]{macd[0], macd[1]}, "DIF", "DEA"));
                break;
            case KDJ:
                data.setData(generateLineData(kDatas, 0, getKDJ(kDatas), "K", "D", "J"));
                break;
            case RSI:
                // there is no change before the second candle
                data.setData(generateLineData(kDatas, 1, getRSI(kDatas), "RSI6", "RSI12", "RSI24"));
                break;
            // Types meant for the K chart (SMA, EMA, BOLL) land here and leave this chart empty.
            default:
                clear();
                return;
        }
        // Half a unit of margin at each end keeps the first and last bars whole; x from 0 to 99
        // gives an axis from −0.5 to 99.5, a range of 100.
        mXAxis.setAxisMinimum(kDatas.get(0).getX() - 0.5f);
        mXAxis.setAxisMaximum(kDatas.get(kDatas.size() - 1).getX() + 0.5f);
        // setData comes before the zoom so that getXRange returns the range just set.
        setData(data);

        if (moveToLast) {
            // Stops zooming in past 20 x units.
            setVisibleXRangeMinimum(MIN_VISIBLE_COUNT);
            Matrix matrix = new Matrix();
            // A new matrix holding only an x scale drops any earlier pan; a range of 100 gives a
            // scale of 2.5, showing 40 units.
            matrix.setScale(getXRange() / X_VISIBLE_RANGE, 1f);
            mViewPortHandler.refresh(matrix, this, false);
            // Offsets are worked out before the move, so the move uses the current content rect.
            calculateOffsets();
            // Moves the view's left edge to the last x; the view port limits pull it back so the
            // last candle sits at the right edge.
            moveViewToX(getXChartMax());
        } else {
            // Keeping the current matrix means an indicator switch keeps the scroll position; only
            // a redraw is needed.
            invalidate();
        }
    }

    /**
     * values needs an element for every candle; value i goes with candle i.
     */
    private BarData generateBarData(List<CandleEntry> candles, float[] values) {
        List<Entry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        int rise = ContextCompat.getColor(mContext, R.color.mychart_rose_red);
        int fall = ContextCompat.getColor(mContext, R.color.mychart_fall_green);
        for (int i = 0; i < candles.size(); i++) {
            entries.add(new Entry(candles.get(i).getX(), values[i]));
            // Zero counts as a rise, so a flat bar gets the rise colour.
            colors.add(values[i] >= 0 ? rise : fall);
        }
        BarDataSet set = new BarDataSet(entries, "MACD");
        set.setColors(colors);
        set.setDrawValues(false);
        set.setHighlightEnabled(false);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        BarData data = new BarData();
        data.addDataSet(set);
        return data;
    }

    /**
     * One line per row of values, from candle `from` on.
     */
    private LineData generateLineData(List<CandleEntry> candles, int from, float[][] values, String... labels) {
        // There are only three colours, so values may have at most three rows, and labels needs as
        // many entries as rows.
        int[] colors = {
                ContextCompat.getColor(mContext, R.color.mychart_k_line_ma5),
                ContextCompat.getColor(mContext, R.color.mychart_k_line_ma10),
                ContextCompat.getColor(mContext, R.color.mychart_k_line_ma20)};
        LineData data = new LineData();
        for (int l = 0; l < values.length; l++) {
            List<Entry> entries = new ArrayList<>();
            // from skips the leading slots; RSI passes 1 because row index 0 holds no value.
            for (int i = from; i < candles.size(); i++) {
                entries.add(new Entry(candles.get(i).getX(), values[l][i]));
            }
            LineDataSet set = new LineDataSet(entries, labels[l]);
            set.setColor(colors[l]);
            set.setLineWidth(0.5f);
            set.setDrawCircles(false);
            set.setDrawCircleHole(false);
            set.setDrawValues(false);
            set.setHighlightEnabled(false);
            set.setAxisDependency(YAxis.AxisDependency.RIGHT);
            data.addDataSet(set);
        }
        return data;
    }

    /**
     * {DIF, DEA, MACD bar} per candle: DIF = EMA12 − EMA26 of the close, DEA = EMA9 of DIF, bar =
     * 2·(DIF − DEA). Each EMA starts at its first input and then moves 2/(N+1) of the way to
     * each new input.
     */
    private static float[][] getMACD(List<CandleEntry> candles) {
        int n = candles.size();
        float[][] out = new float[3][n];
        // The factors 2/13, 2/27 and 2/10 are 2/(N+1) for N = 12, 26 and 9.
        double ema12 = 0, ema26 = 0, dea = 0;
        for (int i = 0; i < n; i++) {
            double close = candles.get(i).getClose();
            if (i == 0) {
                ema12 = close;
                ema26 = close;
            } else {
                ema12 += 2.0 / 13 * (close - ema12);
                ema26 += 2.0 / 27 * (close - ema26);
            }
            double dif = ema12 - ema26;
            // Example: closes 10 then 11 give ema12 ≈ 10.154, ema26 ≈ 10.074, DIF ≈ 0.080, DEA =
            // 0.2·0.080 ≈ 0.016 and a bar ≈ 0.128.
            dea = i == 0 ? dif : dea + 2.0 / 10 * (dif - dea);
            out[0][i] = (float) dif;
            out[1][i] = (float) dea;
            out[2][i] = (float) (2 * (dif - dea));
        }
        return out;
    }

    /**
     * {K, D, J} per candle: RSV = (close − lowest low) / (highest high − lowest low) · 100 over the
     * last 9 candles (50 when they are all one price), K = ⅔·K' + ⅓·RSV, D = ⅔·D' + ⅓·K, J = 3K −
     * 2D, with K' and D' starting at 50.
     */
    private static float[][] getKDJ(List<CandleEntry> candles) {
        int n = candles.size();
        float[][] out = new float[3][n];
        // K and D carry over from candle to candle, so each one depends on every earlier candle.
        double k = 50, d = 50;
        for (int i = 0; i < n; i++) {
            double high = -Double.MAX_VALUE, low = Double.MAX_VALUE;
            // The window is candles i−8 to i, shorter at the start; i = 3 covers candles 0 to 3.
            for (int j = Math.max(0, i - 8); j <= i; j++) {
                high = Math.max(high, candles.get(j).getHigh());
                low = Math.min(low, candles.get(j).getLow());
            }
            // Example: high 12, low 8 and close 11 give RSV 75; starting from 50, K = (100+75)/3 ≈
            // 58.33, D = (100+58.33)/3 ≈ 52.78 and J ≈ 69.44.
            double rsv = high == low ? 50 : (candles.get(i).getClose() - low) / (high - low) * 100;
            k = (2 * k + rsv) / 3;
            d = (2 * d + k) / 3;
            out[0][i] = (float) k;
            out[1][i] = (float) d;
            // J is not bounded and can leave 0–100 when K and D move apart.
            out[2][i] = (float) (3 * k - 2 * d);
        }
        return out;
    }

    /**
     * {RSI6, RSI12, RSI24} per candle, from the second candle on (index 0 stays unused): the
     * averages of the rises and of the absolute changes start at the first change and then take
     * 1/N of each new one (N = 6, 12, 24); RSI = rise average / change average · 100, 50 when
     * nothing has changed yet.
     */
    private static float[][] getRSI(List<CandleEntry> candles) {
        int[] periods = {6, 12, 24};
        int n = candles.size();
        float[][] out = new float[3][n];
        // Each period makes its own pass over the changes, so the three rows are independent.
        for (int p = 0; p < periods.length; p++) {
            int period = periods[p];
            double up = 0, all = 0;
            for (int i = 1; i < n; i++) {
                double change = candles.get(i).getClose() - candles.get(i - 1).getClose();
                double rise = Math.max(change, 0);
                if (i == 1) {
                    up = rise;
                    all = Math.abs(change);
                } else {
                    // Example with period 6: after up = 1 and all = 1, a fall of 0.5 gives up =
                    // 5/6 ≈ 0.833, all = 5.5/6 ≈ 0.917 and RSI ≈ 90.9.
                    up = (rise + (period - 1) * up) / period;
                    all = (Math.abs(change) + (period - 1) * all) / period;
                }
                // all is 0 only while every change so far is 0; until then the line sits at 50.
                out[p][i] = (float) (all == 0 ? 50 : up / all * 100);
            }
        }
        return out;
    }
}
