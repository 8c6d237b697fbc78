/*
 * Read-only quote record with code, name and quote time as strings and prices as doubles. The
 * price fields are primitives, so an unset one reads 0.0 and cannot be told apart from a real
 * zero.
 */
package com.zentenex.taojin.model;

/** Quote of one Fx product. */
public class FxGroupBean {
    private String code;
    private String name;
    private double high;
    private double low;
    private double open;
    private double lastClose;
    private double sell;
    private double last;
    /**
     * quoteTime stays a string; nothing here parses it.
     */
    private String quoteTime;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getOpen() {
        return open;
    }

    public double getLastClose() {
        return lastClose;
    }

    public double getSell() {
        return sell;
    }

    public double getLast() {
        return last;
    }

    public String getQuoteTime() {
        return quoteTime;
    }
}
