/*
 * Describes one payment option with icon, title and description strings, plus a default flag that
 * callers may reset through setDefaultX.
 */
package com.zentenex.taojin.model;

import com.google.gson.annotations.SerializedName;

public class RePaymentModel {
    private String icon;
    private String title;
    private String desc;
    /**
     * Gson reads the reserved key default into defaultX.
     */
    @SerializedName("default")
    private int defaultX;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(int defaultX) {
        this.defaultX = defaultX;
    }
}
