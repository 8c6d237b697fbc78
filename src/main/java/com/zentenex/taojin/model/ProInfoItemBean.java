/*
 * Describes one tradable goods entry with its unit price, buy and limit caps, fee, deferred charge
 * and remark, plus a checked flag for selection. Only checked is mutable, and setting it on one
 * entry never clears it on any other entry.
 */
package com.zentenex.taojin.model;

import java.io.Serializable;

/** One goods (lot size) of a product group. */
public class ProInfoItemBean implements Serializable {
    private String id;
    private String goods_id;
    private String pro_name;
    private double unit_price;
    /**
     * max_buy, max_stop_loss and max_target_profit are ints that read as 0 when never filled.
     */
    private int max_buy;
    private int max_stop_loss;
    private int max_target_profit;
    private double trade_free;
    private double k_amount;
    private double deferred;
    private String remark;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getPro_name() {
        return pro_name;
    }

    public double getUnit_price() {
        return unit_price;
    }

    public int getMax_buy() {
        return max_buy;
    }

    public int getMax_stop_loss() {
        return max_stop_loss;
    }

    public int getMax_target_profit() {
        return max_target_profit;
    }

    public double getTrade_free() {
        return trade_free;
    }

    public double getK_amount() {
        return k_amount;
    }

    public double getDeferred() {
        return deferred;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
