/*
 * Implementers fetch the data for timeType and report it, or the failure, through callBack.
 */
package com.zc.mychart.chart;

import com.zc.mychart.model.KTimeType;

/**
 * Supplies chart data: MyKView asks on each timer tick for the period shown and gets the answer
 * through the callback.
 */
public interface MyChartListener {

    void getKLineData(KTimeType timeType, MyChartCallBack callBack);
}
