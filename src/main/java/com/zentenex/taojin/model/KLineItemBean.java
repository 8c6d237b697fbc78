/*
 * Holds one candlestick row: a time, a current value, and open, high, low and close, all kept as
 * strings.
 */
package com.zentenex.taojin.model;

public class KLineItemBean {
    private String time;
    private String now;
    private String open;
    private String high;
    private String low;
    private String close;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    /**
     * Only time and now can be changed in code; the four price fields have no setters.
     */
    public String getOpen() {
        return open;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getClose() {
        return close;
    }
}
