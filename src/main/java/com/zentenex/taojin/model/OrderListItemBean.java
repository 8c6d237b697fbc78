/*
 * Holds one closed trade for a broadcast list: the trader's nickname, the product, build and
 * liquidation prices and times, deposit, fee, deferred money and both profit figures. Only the
 * three type flags are ints; money and price values are strings, so any arithmetic needs parsing
 * first.
 */
package com.zentenex.taojin.model;

import java.io.Serializable;

/** Closed order of the profit broadcast. */
public class OrderListItemBean implements Serializable {
    /**
     * Every field is read-only, so values arrive only by reflective population; Serializable works
     * because all fields are String or int.
     */
    private String user_nickname;
    private String pro_name;
    private String pro_loss;
    /**
     * Unset trade_type, liqui_type and use_ticket read as 0, which cannot be told from a real 0
     * code.
     */
    private int trade_type;
    private int liqui_type;
    private int use_ticket;
    private String amount;
    private String build_price;
    private String liqui_price;
    private String trade_deposit;
    private String trade_fee;
    private String actual_pro_loss;
    private String deferred_money;
    private String build_time;
    private String liqui_time;

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getPro_name() {
        return pro_name;
    }

    public String getPro_loss() {
        return pro_loss;
    }

    public int getTrade_type() {
        return trade_type;
    }

    public int getLiqui_type() {
        return liqui_type;
    }

    public int getUse_ticket() {
        return use_ticket;
    }

    public String getAmount() {
        return amount;
    }

    public String getBuild_price() {
        return build_price;
    }

    public String getLiqui_price() {
        return liqui_price;
    }

    public String getTrade_deposit() {
        return trade_deposit;
    }

    public String getTrade_fee() {
        return trade_fee;
    }

    public String getActual_pro_loss() {
        return actual_pro_loss;
    }

    public String getDeferred_money() {
        return deferred_money;
    }

    public String getBuild_time() {
        return build_time;
    }

    public String getLiqui_time() {
        return liqui_time;
    }
}
