/*
 * The two onSuccess overloads are told apart by their argument types: the one-minute line comes
 * with three floats, and K-line candles come with their KTimeType. onfailed names the period whose
 * request failed.
 */
package com.zc.mychart.chart;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.zc.mychart.model.KTimeType;

import java.util.List;

/**
 * Answers to MyChartListener.getKLineData.
 */
public interface MyChartCallBack {

    /**
     * The one-minute line, with the previous close and the day's high and low as reference values.
     */
    void onSuccess(List<Entry> lineDatas, float nowPrice, float high, float low);

    /**
     * The candles of a K-line period.
     */
    void onSuccess(List<CandleEntry> kDatas, KTimeType timeType);

    void onfailed(KTimeType timeType);
}
