/*
 * Carries one product's pushed quote as read-only values: latest price, opening price, previous
 * close, high, low, a during_type int and an update time string.
 */
package com.zentenex.taojin.model;

/** Latest pushed quote of one product, keyed by pro_code. */
public class LatestProPriceBean {
    private String pro_code;
    /**
     * Prices are doubles, so a missing value reads as 0.0 rather than null and cannot be told
     * apart from a real zero price.
     */
    private double latest_price;
    private double price_beginning;
    private double price_end_lastday;
    private double high_price;
    private double lowwest_price;
    private int during_type;
    private String update_time;

    public String getPro_code() {
        return pro_code;
    }

    public double getLatest_price() {
        return latest_price;
    }

    public double getPrice_beginning() {
        return price_beginning;
    }

    public double getPrice_end_lastday() {
        return price_end_lastday;
    }

    public double getHigh_price() {
        return high_price;
    }

    public double getLowwest_price() {
        return lowwest_price;
    }

    public int getDuring_type() {
        return during_type;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
