/*
 * Passed to MyChartListener.getKLineData to pick the period, and handed back with the candles or
 * with the failure.
 */
package com.zc.mychart.model;

/**
 * Chart periods: the one-minute line and the K-line periods.
 */
public enum KTimeType {
    MIN1, MIN5, MIN15, MIN30, HOUR, DAY
}
