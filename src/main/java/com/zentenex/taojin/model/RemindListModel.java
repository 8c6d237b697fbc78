/*
 * Read-only alert row whose id, pro_code, type and price are all strings, so price must be parsed
 * before any numeric comparison.
 */
package com.zentenex.taojin.model;

/** One price alert. */
public class RemindListModel {
    private String id;
    private String pro_code;
    private String type;
    private String price;

    public String getId() {
        return id;
    }

    public String getPro_code() {
        return pro_code;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
