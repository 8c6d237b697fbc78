/*
 * Shows a single price line on an MPAndroidChart LineChart, read only on the right axis, with a
 * dashed limit line and a ringed dot at the last valid price. Callers construct the view, call
 * initView once to style the axes and create the two marker views, and then pass entries to
 * setLineData. setLineData splits the entries into the filled line, the last point and NaN gap
 * points. It stores the surviving entries in mEntries for the x-axis labels and may fix the
 * right-axis range around a reference value. drawMarkers replaces the library's marker drawing so
 * that both markers are drawn at the highlighted point.
 */
package com.zc.mychart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.zc.mychart.R;

import java.util.ArrayList;
import java.util.List;

public class MyLineChart extends LineChart {

    private static final String TAG = MyLineChart.class.getSimpleName();

    private Context mContext;

    /**
     * Holds the entries left after zero-filtering from the last setLineData call; the x-axis
     * formatter reads its labels from this list by position.
     */
    private List<Entry> mEntries = new ArrayList<>();

    /**
     * Both markers stay null until initView runs, and drawMarkers draws nothing while either of
     * them is null.
     */
    private MarkerViewX markerViewX;
    private TickMarkerViewY markerViewY;

    public MyLineChart(Context context) {
        super(context);
        mContext = context;
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void init() {
        super.init();

        // Custom renderers are swapped in after the base setup has created the axes and
        // transformers; both use the right-axis transformer, which matches set1 and set2, since
        // those depend on the right axis.
        mXAxisRenderer = new MyXAxisRender(mViewPortHandler, mXAxis, mRightAxisTransformer);
        mAxisRendererRight = new TickYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);

    }

    /**
     * Must be called after construction and before data arrives, because the constructors shown
     * here do not call it.
     */
    public void initView() {

        int lineColor = ContextCompat.getColor(mContext, R.color.c_44d9b949);

        // 设置第一根线的左间距
        setMinOffset(0);

        // 这个框是整个表格的框
        setDrawBorders(true);
        setBorderColor(lineColor);
        setBorderWidth(0.5f);

        setNoDataText("暂无数据");
        getDescription().setEnabled(false);

        // 是否允许拖拽
        setDragEnabled(true);
        // 是否可以缩放，x轴和y轴
        setScaleEnabled(false);

        setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_201c1d));

        // 长按的全局标签（MarkerViewX）
        markerViewX = new MarkerViewX(mContext, R.layout.view_marker);
        markerViewY = new TickMarkerViewY(mContext, R.layout.view_marker);

        markerViewX.setChartView(this);
        markerViewY.setChartView(this);

        mXAxis.setAvoidFirstLastClipping(true);
        // 是否绘制x轴线
        mXAxis.setDrawAxisLine(false);

        // 是否绘制x轴网格线
        mXAxis.setDrawGridLines(true);
        mXAxis.setGridColor(lineColor);
        // 设置x轴上label的颜色
        mXAxis.setTextColor(ContextCompat.getColor(mContext, R.color.mychart_text_gray));
        // 设置x轴label显示的个数
        mXAxis.setLabelCount(5, true);
        // 设置x轴label和图表的距离
        mXAxis.setYOffset(20f);
        // 设置x轴显示的位置
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // x轴label显示对应点携带的数据
        mXAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // The axis value is truncated to a list position, so 3.7 gives index 3 and the
                // label is the data of mEntries.get(3), not of the entry whose x is 3.7;
                // out-of-range positions and entries without data give an empty label.
                int index = (int) value;
                String label = "";
                if (index > -1) {
                    try {
                        if (index < mEntries.size()) {
                            Entry entry = mEntries.get(index);
                            Object data = entry.getData();
                            if (data != null) {
                                label = data.toString();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return label;
            }
        });

        mAxisRight.setDrawGridLines(true);  //是否绘制y轴网格线
        mAxisRight.setGridColor(lineColor);
        mAxisRight.setTextColor(ContextCompat.getColor(mContext, R.color.mychart_text_gray));
        mAxisRight.setLabelCount(5, true);
        // Labels sit inside the plot area, and TickYAxisRenderer decides their vertical placement.
        mAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        // Only the right axis is used, so the left axis is turned off.
        mAxisLeft.setEnabled(false);

        mLegend.setEnabled(false);

    }

    public void setLineData(List<Entry> datas) {
        // Zero reference values make setMinMax return at once, so the right axis keeps whatever
        // range it already had.
        setLineData(datas, 0f, 0f, 0f);
    }

    /**
     * mDiff and mClose remember the last applied half-range and reference value, which lets
     * setMinMax tell whether the axis must change.
     */
    private float mDiff;
    private float mClose;
    private final float OFFSET = 0.2f;

    /**
     * 设置折线数据
     *
     * @param entries 数据
     * @param close   参考值
     * @param high    参考值上最大值（最大偏差 = high - close）
     * @param low     参考值下最小值（最大偏差 = close - low）
     */
    public void setLineData(List<Entry> entries, float close, float high, float low) {
        // Clears touch and highlight state left over from the previous data before that data is
        // replaced.
        resetTracking();

        if (entries != null && entries.size() > 0) {
            setMinMax(close, high, low);

            setData(generateLineData(entries));
            invalidate();
        } else {
            // A null or empty list clears the chart; the axis range, limit line and mEntries keep
            // their old values.
            clear();
        }
    }

    private void setMinMax(float close, float high, float low) {
        // A zero among the three inputs means no reference is given, and the axis is then left as
        // it is.
        if (close == 0 || high == 0 || low == 0) return;

        // The range is symmetric around close, with 20% padding. Example: close 10, high 12, low 9
        // gives diff 2 and an axis of 7.6 to 12.4. For the same close the range only ever widens
        // across calls; a new close centres it again.
        float diff = Math.max(Math.abs(high - close), Math.abs(low - close));
        if (diff > mDiff || close != mClose) {
            mDiff = diff;
            mClose = close;
            mAxisRight.setAxisMaximum(close + diff + diff * OFFSET);
            mAxisRight.setAxisMinimum(close - diff - diff * OFFSET);
        }
    }

    /**
     * @return 线条数组
     */
    private LineData generateLineData(List<Entry> entries) {

        LineData data = new LineData();

        // Index 0 holds the valid points, index 1 holds only the last valid point, and index 2
        // holds the NaN gap points.
        LineDataSet[] dataSets = generateLineDataSets(entries);

        // 包含阴影的折线
        LineDataSet set1 = dataSets[0];
        set1.setColor(ContextCompat.getColor(mContext, R.color.c_d9b949));
        set1.setFillColor(Color.WHITE);
        set1.setFillDrawable(ContextCompat.getDrawable(mContext, R.drawable.k_line_fill));
        set1.setLineWidth(1f);
        set1.setDrawFilled(true);
        set1.setDrawCircles(false);
        set1.setDrawCircleHole(false);
        set1.setDrawValues(false);
        set1.setHighlightEnabled(true);
        set1.setHighLightColor(ContextCompat.getColor(mContext, R.color.mychart_high_light_line));
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // 包含圆圈的最后一个点
        LineDataSet set2 = dataSets[1];
        // set2 holds at most one entry, so only its ringed circle shows; that circle marks the
        // latest price, and highlighting is disabled for it.
        set2.setLineWidth(1f);
        set2.setDrawCircles(true);
        set2.setDrawCircleHole(true);
        set2.setCircleRadius(3f);
        set2.setCircleHoleRadius(2f);
        set2.setCircleColor(Color.WHITE);
        set2.setCircleColorHole(ContextCompat.getColor(mContext, R.color.mychart_background));
        set2.setDrawValues(false);
        set2.setHighlightEnabled(false);
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // 包含空值的折线
        LineDataSet set3 = dataSets[2];
        // set3 carries only NaN y-values, so the only setting it gets is turning off its value
        // labels.
        set3.setDrawValues(false);

        data.addDataSet(set1);
        data.addDataSet(set2);
        data.addDataSet(set3);

        return data;
    }

    /**
     * @return 线
     */
    private LineDataSet[] generateLineDataSets(List<Entry> datas) {

        LineDataSet[] dataSets = new LineDataSet[3];

        List<Entry> entries = new ArrayList<>();
        List<Entry> entries2 = new ArrayList<>();
        List<Entry> entries3 = new ArrayList<>();
        List<Entry> disableEntries = new ArrayList<>();

        // 因为显示的价格不能为0，所以如果显示了别的点，后面为0的点标记不显示
        int index = datas.size();
        // 有效点之前是否出现过为0的点
        boolean leadingEmpty = false;
        // index starts at datas.size(), so a zero or NaN point before the first valid one only
        // sets leadingEmpty and goes into no set. After a valid point, index holds the latest
        // valid position, so later zero points count as gaps. Example with 200 entries and a
        // leading zero: a zero at position 150 is past 200 - 121 = 79, so it is removed from
        // datas, while a zero at 50 becomes a NaN entry in set3.
        for (int i = 0; i < datas.size(); i++) {
            Entry entry = datas.get(i);
            // Null entries are skipped here, but they stay in datas and therefore in mEntries.
            if (entry != null) {
                if (entry.getY() != 0 && !Float.isNaN(entry.getY())) {
                    entries.add(entry);
                    index = i;
                } else {
                    if (i > index) {
                        if (leadingEmpty) {
                            // 最后121个点内为0的点从数据中移除
                            if (i > datas.size() - 121) {
                                disableEntries.add(entry);
                            } else {
                                entries3.add(new Entry(entry.getX(), Float.NaN));
                            }
                        } else {
                            entries3.add(new Entry(entry.getX(), Float.NaN));
                        }
                    } else {
                        leadingEmpty = true;
                    }

                }
            }
        }
        // 取出最后不为0的点，画圆圈以及显示更新价格
        if (!entries.isEmpty()) {
            Entry lastEntry = entries.get(entries.size() - 1);
            entries2.add(lastEntry);
            // The limit line marks the last valid price; when no point is valid, all limit lines
            // are removed.
            addLimitLine(lastEntry.getY());
        } else {
            mAxisRight.removeAllLimitLines();
        }

        dataSets[0] = new LineDataSet(entries, "");
        dataSets[1] = new LineDataSet(entries2, "");
        dataSets[2] = new LineDataSet(entries3, "");

        // The caller's list is changed in place: the points collected in disableEntries are taken
        // out before datas is copied into mEntries.
        datas.removeAll(disableEntries);


        mEntries.clear();
        mEntries.addAll(datas);

        return dataSets;
    }

    /**
     * 添加LimitLine（最后一个点虚线、价格）
     *
     * @param value 价格
     */
    private void addLimitLine(float value) {
        // Only one limit line exists at a time. A whole value drops its decimal part, so 12.0 is
        // labelled 12 while 12.5 stays 12.5.
        mAxisRight.removeAllLimitLines();
        String label = value == (int) value ? (int) value + "" : value + "";
        LimitLine limitLine = new LimitLine(value, label);
        limitLine.setLineWidth(1f);
        limitLine.setTextColor(ContextCompat.getColor(mContext, R.color.mychart_text_red));
        limitLine.setLineColor(ContextCompat.getColor(mContext, R.color.mychart_text_red));
        limitLine.enableDashedLine(10f, 10f, 0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        limitLine.setTextSize(10f);
        mAxisRight.addLimitLine(limitLine);
    }

    /**
     * 长按显示当前点的label
     *
     * @param c the canvas
     */
    @Override
    protected void drawMarkers(Canvas c) {

        // Nothing is drawn before initView has created the markers, or when markers are disabled
        // or nothing is highlighted.
        if (markerViewX == null || markerViewY == null || !isDrawMarkersEnabled() || !valuesToHighlight()) {
            return;
        }
        // 高亮的点
        Highlight highlight = mIndicesToHighlight[0];

        // Only the first highlight is used. An entry lying beyond the share revealed by the x
        // animation phase is not marked: with 100 entries at phase 0.5, any index above 50 is
        // skipped.
        IDataSet dataSet = mData.getDataSetByIndex(highlight.getDataSetIndex());
        Entry entry = mData.getEntryForHighlight(mIndicesToHighlight[0]);
        int entryIndex = dataSet.getEntryIndex(entry);
        if (entry == null || entryIndex > dataSet.getEntryCount() * mAnimator.getPhaseX()) {
            return;
        }
        float[] pos = getMarkerPosition(highlight);
        // Markers are skipped when the highlighted point lies outside the content area.
        if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
            return;
        }
        markerViewX.refreshContent(entry, highlight);
        markerViewY.refreshContent(entry, highlight);

        // Both markers receive the same entry and the same anchor point.
        markerViewX.draw(c, pos[0], pos[1]);
        markerViewY.draw(c, pos[0], pos[1]);
    }

}
