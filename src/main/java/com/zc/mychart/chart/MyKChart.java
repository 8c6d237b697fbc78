/*
 * A candlestick chart view built on MPAndroidChart's CombinedChart that draws candles plus one
 * family of indicator lines (moving averages, an EMA or Bollinger bands), all bound to the right
 * axis. setCandleData has to run first: it builds the candle data, pads the x range, sets the
 * starting zoom and then calls setLineData. setLineData puts the indicator lines into that
 * existing combined data. init swaps in custom axis and data renderers, and the data renderer's
 * index callback is passed on to the listener together with the last line list and type. initView
 * applies styling and creates the two markers, which drawMarkers paints at the first highlight.
 */
package com.zc.mychart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.zc.mychart.R;
import com.zc.mychart.model.BOLLEntrys;
import com.zc.mychart.model.EMAEntrys;
import com.zc.mychart.model.LineType;
import com.zc.mychart.model.MAEntrys;

import java.util.ArrayList;
import java.util.List;

public class MyKChart extends CombinedChart {

    private static final String TAG = MyKChart.class.getSimpleName();

    /**
     * A copy of the latest candle list, refilled by generateCandleData; the x-axis formatter uses
     * it to turn an axis value into the text of that entry's data object.
     */
    private List<CandleEntry> mCandleEntries = new ArrayList<>();

    private MarkerViewX markerViewX;
    private MarkerViewY markerViewY;

    // 初始化k线图可见范围最小值
    private final float MIN_VISIBLE_COUNT = 20;
    /**
     * The number of x units shown at first zoom. With 200 candles the axis runs from -0.5 to
     * 199.5, so the range is 200, the scale is 200 / 40 = 5, and about 40 candles are visible.
     */
    private final float X_VISIBLE_RANGE = 40;
    private Context mContext;
    /**
     * The same list reference last given to setCandleData; it stays null until a non-empty list
     * arrives.
     */
    private List<CandleEntry> higlightList = null;

    // data接口
    private OnLineChartDataListener mListener;
    /**
     * The last list passed to setLineData, even a null or empty one; the renderer callback reads
     * it together with mType.
     */
    private List<CandleEntry> mCandleEntry;
    private LineType mType;

    public MyKChart(Context context) {
        super(context);
        mContext = context;
    }

    public MyKChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyKChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public List<CandleEntry> getHiglightList() {
        return higlightList;
    }

    /**
     * The base constructor calls this before the constructors below assign mContext, so it reads
     * getContext() instead.
     */
    @Override
    protected void init() {
        super.init();

        // Both renderers use the right-axis transformer because every data set here depends on the
        // right axis and the left axis is disabled.
        mXAxisRenderer = new MyXAxisRender(mViewPortHandler, mXAxis, mRightAxisTransformer);
        mAxisRendererRight = new TickYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        mRenderer = new KLineStockChartRenderer(this, mAnimator, mViewPortHandler, dm.widthPixels);

        ((KLineStockChartRenderer) mRenderer).setOnLineChartDataAxis(new KLineStockChartRenderer.OnLineChartDataAxis() {

            @Override
            public void onLineDataAxis(int index) {
                // Index callbacks are dropped until setLineData has stored a non-empty list and a
                // type and a listener is registered.
                if (mCandleEntry != null && mCandleEntry.size() > 0) {
                    if (mType != null && mListener != null) {
                        mListener.onLineIndexData(mCandleEntry, mType, index);
                    }
                }
            }
        });
    }

    /**
     * Call this before showing data. Without it the markers stay null and drawMarkers returns
     * early, and x labels are not mapped to entry data.
     */
    public void initView() {
        int mLineBorderColor = ContextCompat.getColor(mContext, R.color.c_44d9b949);

        setMinOffset(0f);
        setDrawBorders(true);
        setBorderColor(mLineBorderColor);
        setBorderWidth(1f);
        setPinchZoom(true);
        getLegend().setEnabled(false);
        setScaleYEnabled(false);
        // Y scaling by touch is off; auto min/max refits the y range to the visible candles as the
        // user scrolls.
        setAutoScaleMinMaxEnabled(true);
        setNoDataText("暂无数据");
        getDescription().setEnabled(false);
        setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_201c1d));
        // Candles are drawn first so the indicator lines sit on top of them.
        setDrawOrder(new DrawOrder[]{
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE
        });
        setDragDecelerationFrictionCoef(0.95f);
        setDoubleTapToZoomEnabled(false);
        setDragEnabled(true);
        // Tap and drag highlighting are both off, so drawMarkers only has something to draw when a
        // highlight is set through code.
        setHighlightPerDragEnabled(false);
        setHighlightPerTapEnabled(false);

        markerViewX = new MarkerViewX(mContext, R.layout.view_marker);
        markerViewY = new MarkerViewY(mContext, R.layout.view_marker);
        markerViewX.setChartView(this);
        markerViewY.setChartView(this);

        //x轴
        mXAxis.setAvoidFirstLastClipping(true);
        mXAxis.setDrawAxisLine(false);
        mXAxis.setDrawGridLines(true);
        mXAxis.setGridColor(mLineBorderColor);
        mXAxis.setYOffset(20f);
        mXAxis.setLabelCount(5, true);
        mXAxis.setTextColor(ContextCompat.getColor(mContext, R.color.mychart_text_gray));
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates toward zero: 12.7 becomes index 12, and -0.4 at the padded
                // left edge becomes 0.
                int index = (int) value;

                String currentTime = "";

                // Values outside the list, such as the 99.5 right padding of 100 candles, give an
                // empty label.
                if (index > -1 && index < mCandleEntries.size()) {
                    try {
                        Object obj = mCandleEntries.get(index).getData();
                        if (obj != null) {
                            currentTime = obj.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return currentTime;
            }
        });

        //y轴
        mAxisRight.setDrawGridLines(true);
        mAxisRight.setGridColor(mLineBorderColor);
        mAxisRight.setTextColor(ContextCompat.getColor(mContext, R.color.mychart_text_gray));
        mAxisRight.setLabelCount(5, true);
        // Labels sit inside the plot because the minimum offset is zero and leaves no margin for
        // them outside.
        mAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        mAxisLeft.setEnabled(false);

        //legend
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        mLegend.setOrientation (Legend.LegendOrientation.HORIZONTAL);
        mLegend.setDrawInside (true);
        mLegend.setForm(Legend.LegendForm.SQUARE);
        mLegend.setTextColor(Color.WHITE);
        mLegend.setXOffset(20);

    }




    /**
     * A null or empty list clears the whole chart and leaves mType and mCandleEntry unchanged.
     */
    public void setCandleData(LineType type, List<CandleEntry> candleEntryList) {
        if (candleEntryList != null && candleEntryList.size() > 0) {
            resetTracking();
            higlightList = candleEntryList;
            CandleData candleData = generateCandleData(candleEntryList);
            CombinedData combinedData = new CombinedData();
            combinedData.setData(candleData);
            // Half a unit of padding keeps the first and last candle bodies inside the axis;
            // entries at x 0 to 99 give limits of -0.5 and 99.5.
            mXAxis.setAxisMinimum(combinedData.getXMin() - 0.5f);
            mXAxis.setAxisMaximum(combinedData.getXMax() + 0.5f);
            setData(combinedData);
            // This must follow setData so that getXRange sees the new axis limits.
            calculateScale();
            // Passing true scrolls the view to the last candle once the lines are in place.
            setLineData(type, candleEntryList, true);
        } else {
            clear();
        }
    }

    public void setLineData(LineType type, List<CandleEntry> candleEntryList) {
        setLineData(type, candleEntryList, false);
    }

    /**
     * Replaces only the line part of the current combined data and keeps the candles. If no
     * combined data exists yet, the type and list are still stored but nothing is drawn.
     */
    private void setLineData(LineType type, List<CandleEntry> candleEntryList, boolean flag) {
        mType = type;
        mCandleEntry = candleEntryList;
        LineData lineData;
        if (candleEntryList != null && candleEntryList.size() > 0) {
            lineData = new LineData();
            LineDataSet mDataSet;
            // type must not be null, because a switch on a null enum throws NullPointerException;
            // any other value adds no lines.
            switch (type) {
                case SMA:
                    MAEntrys maEntrys = new MAEntrys(candleEntryList);
                    mDataSet = generateLineDataSet(maEntrys.getMA5s(), ContextCompat.getColor(mContext, R.color.mychart_k_line_ma5), "MA5");
                    LineDataSet mLineDataSet10 = generateLineDataSet(maEntrys.getMA10s(), ContextCompat.getColor(mContext, R.color.mychart_k_line_ma10), "MA10");
                    LineDataSet mLineDataSet20 = generateLineDataSet(maEntrys.getMA20s(), ContextCompat.getColor(mContext, R.color.mychart_k_line_ma20), "MA20");
                    lineData.addDataSet(mDataSet);
                    lineData.addDataSet(mLineDataSet10);
                    lineData.addDataSet(mLineDataSet20);
                    break;
                case EMA:
                    EMAEntrys emaEntrys = new EMAEntrys(candleEntryList);
                    mDataSet = generateLineDataSet(emaEntrys.getEMAs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_ema), "EMA20");
                    lineData.addDataSet(mDataSet);
                    break;
                case BOLL:
                    BOLLEntrys bollEntrys = new BOLLEntrys(candleEntryList);
                    mDataSet = generateLineDataSet(bollEntrys.getUPs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_boll_up), "UP");
                    LineDataSet mLineDataSet1 = generateLineDataSet(bollEntrys.getMBs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_boll_mid), "MB");
                    LineDataSet mLineDataSet2 = generateLineDataSet(bollEntrys.getDNs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_boll_down), "DN");
                    lineData.addDataSet(mDataSet);
                    lineData.addDataSet(mLineDataSet1);
                    lineData.addDataSet(mLineDataSet2);
                    break;
            }
            CombinedData combin = getCombinedData();
            if (combin != null) {
                combin.setData(lineData);
                setData(combin);
                // On first load the view jumps to the newest x; a later indicator change only
                // redraws at the current position.
                if (flag) {
                    moveViewToX(getXChartMax());
                } else {
                    invalidate();
                }
            }
        } else {
            // An empty line list clears the candles as well, not just the indicators.
            clear();
        }

    }

    /**
     * K线可见范围
     */
    private void calculateScale() {
        // The x range can never shrink below 20 units, so zooming in stops at about 20 candles.
        setVisibleXRangeMinimum(MIN_VISIBLE_COUNT);
        Matrix matrix = new Matrix();
        // The x scale factor is the total x range divided by 40. Only x is scaled.
        matrix.setScale(getXRange() / X_VISIBLE_RANGE, 1f);
        // The matrix replaces the current touch matrix, which resets any earlier zoom or scroll.
        mViewPortHandler.refresh(matrix, this, false);
        // Offsets are recomputed so the content rectangle matches the new scale.
        calculateOffsets();
    }

    private CandleData generateCandleData(List<CandleEntry> candleEntryList) {
        // Bound to the right axis like the line sets, so both share the transformer set up in
        // init.
        CandleDataSet candleDataSet = new CandleDataSet(candleEntryList, "");
        candleDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        candleDataSet.setShadowWidth(0.7f);

        candleDataSet.setDecreasingColor(ContextCompat.getColor(mContext, R.color.mychart_fall_green));
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setIncreasingColor(ContextCompat.getColor(mContext, R.color.mychart_rose_red));
        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setNeutralColor(ContextCompat.getColor(mContext, R.color.mychart_text_gray));
        candleDataSet.setShadowColorSameAsCandle(true);

        candleDataSet.setHighlightLineWidth(0.5f);
        candleDataSet.setHighLightColor(ContextCompat.getColor(mContext, R.color.mychart_high_light_line));

        candleDataSet.setDrawValues(false);

        CandleData data = new CandleData();
        data.addDataSet(candleDataSet);

        // The contents of the existing list are replaced and the list object is kept, so the
        // formatter always reads the current candles.
        mCandleEntries.clear();
        mCandleEntries.addAll(candleEntryList);

        return data;
    }

    //生成line
    private LineDataSet generateLineDataSet(List<Entry> entries, int color, String label) {
        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setColor(color);
        lineDataSet.setLineWidth(0.5f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);
        // Line sets cannot be highlighted, so highlights only land on candle entries.
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        return lineDataSet;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {

        // Only the first highlight is used, even when several are set.
        if (markerViewX == null || markerViewY == null || !isDrawMarkersEnabled() || !valuesToHighlight())
            return;

        Highlight highlight = mIndicesToHighlight[0];
        IDataSet set = ((CombinedData) mData).getDataSetByIndex(highlight.getDataSetIndex());

        Entry e = mData.getEntryForHighlight(mIndicesToHighlight[0]);
        int entryIndex = set.getEntryIndex(e);
        // Entries past the current x animation phase are skipped; with 100 entries at phase 0.5,
        // any index above 50 draws no marker.
        if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX())
            return;
        float[] pos = getMarkerPosition(highlight);

        // check bounds
        if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
            return;
        }

        // Both markers get the same entry and anchor point; each marker class decides its own
        // placement relative to it.
        markerViewX.refreshContent(e, highlight);
        markerViewY.refreshContent(e, highlight);

        markerViewX.draw(canvas, pos[0], pos[1]);
        markerViewY.draw(canvas, pos[0], pos[1]);
    }

    public void setOnLineChartDataListener(OnLineChartDataListener l) {
        mListener = l;
    }

    //监听器
    public interface OnLineChartDataListener {
        /**
         * Receives the stored line list, the indicator type and the index reported by the
         * renderer.
         */
        void onLineIndexData(List<CandleEntry> list, LineType type, int index);
    }
}
