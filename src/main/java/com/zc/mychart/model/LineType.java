/*
 * MyBarChart.setBarData handles only MACD, KDJ and RSI and clears itself for the others.
 */
package com.zc.mychart.model;

/**
 * Indicators: SMA, EMA and BOLL are drawn on the K chart, MACD, KDJ and RSI on the bar chart.
 */
public enum LineType {
    SMA, EMA, BOLL, MACD, KDJ, RSI
}
