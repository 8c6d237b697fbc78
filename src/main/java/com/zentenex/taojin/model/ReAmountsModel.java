/*
 * Holds an amount string, a cmd string and a writable default flag.
 */
package com.zentenex.taojin.model;

import com.google.gson.annotations.SerializedName;

public class ReAmountsModel {
    private String amount;
    /**
     * Because default is a Java keyword, Gson maps that JSON key onto defaultX.
     */
    @SerializedName("default")
    private int defaultX;
    private String cmd;

    public String getAmount() {
        return amount;
    }

    public int getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(int defaultX) {
        this.defaultX = defaultX;
    }

    public String getCmd() {
        return cmd;
    }
}
