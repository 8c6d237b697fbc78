// Plain stand-in for MPAndroidChart's CombinedData: candle, bar and line data in one chart. Its
// data set indices run over the candle sets, then the bar sets, then the line sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which orders a combined chart's data sets as line, bar, scatter, candle and
 * then bubble data, this stub lists candle, then bar, then line sets.
 */
public class CombinedData extends ChartData<DataSet<? extends Entry>> {

    private CandleData mCandleData;
    private BarData mBarData;
    private LineData mLineData;

    public void setData(CandleData data) {
        mCandleData = data;
        calcMinMax();
    }

    public void setData(BarData data) {
        mBarData = data;
        calcMinMax();
    }

    public void setData(LineData data) {
        mLineData = data;
        calcMinMax();
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    public LineData getLineData() {
        return mLineData;
    }

    @Override
    public List<DataSet<? extends Entry>> getDataSets() {
        List<DataSet<? extends Entry>> sets = new ArrayList<>();
        if (mCandleData != null) sets.addAll(mCandleData.getDataSets());
        if (mBarData != null) sets.addAll(mBarData.getDataSets());
        if (mLineData != null) sets.addAll(mLineData.getDataSets());
        return sets;
    }
}
