/*
 * Models one order record as a mix of identifiers, product info, integer type and status flags,
 * double-valued prices and money amounts, and string-valued limits and charges. Most fields are
 * read-only. price, new_price, price_end_lastday and profitAndLoss have setters, so code can
 * refresh quotes and a computed profit on an existing object. It implements Serializable, and
 * every field is a primitive or a String, so a whole order can go through Java serialization.
 */
package com.zentenex.taojin.model;

import java.io.Serializable;

/** Order: open position, pending order or hang history row. */
public class OrderInfoBean implements Serializable {
    private String id;
    private String order_id;
    private String goods_id;
    private String pro_code;
    private String pro_name;
    private String pro_amount;
    private String pro_unit;
    private int amount;
    private int trade_type;
    private int use_ticket;
    private int status;
    private String status_desc;
    /**
     * price and new_price are separate from latest_price, which has no setter; updating a quote
     * must go through setPrice or setNew_price, and latest_price keeps its filled value.
     */
    private double price;
    private double latest_price;
    private double price_end_lastday;
    private double new_price;
    private double build_price;
    private double k_amount;
    private double trade_deposit;
    private double trade_fee;
    /**
     * profitAndLoss is camel case unlike the other fields, so name-based mapping would look for a
     * key with that spelling; it stays 0.0 until set.
     */
    private double profitAndLoss;
    /**
     * These amounts and limits are strings, while related values above are doubles, so callers
     * parse them before arithmetic.
     */
    private String unit_price;
    private String deferred_money;
    private String guaranteed;
    private String stop_loss;
    private String stop_profit;
    private String target_profit;
    private String float_point;
    private String add_time;

    public String getId() {
        return id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getPro_code() {
        return pro_code;
    }

    public String getPro_name() {
        return pro_name;
    }

    public String getPro_amount() {
        return pro_amount;
    }

    public String getPro_unit() {
        return pro_unit;
    }

    public int getAmount() {
        return amount;
    }

    public int getTrade_type() {
        return trade_type;
    }

    public int getUse_ticket() {
        return use_ticket;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getLatest_price() {
        return latest_price;
    }

    public double getPrice_end_lastday() {
        return price_end_lastday;
    }

    public void setPrice_end_lastday(double price_end_lastday) {
        this.price_end_lastday = price_end_lastday;
    }

    public double getNew_price() {
        return new_price;
    }

    public void setNew_price(double new_price) {
        this.new_price = new_price;
    }

    public double getBuild_price() {
        return build_price;
    }

    public double getK_amount() {
        return k_amount;
    }

    public double getTrade_deposit() {
        return trade_deposit;
    }

    public double getTrade_fee() {
        return trade_fee;
    }

    public double getProfitAndLoss() {
        return profitAndLoss;
    }

    public void setProfitAndLoss(double profitAndLoss) {
        this.profitAndLoss = profitAndLoss;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public String getDeferred_money() {
        return deferred_money;
    }

    public String getGuaranteed() {
        return guaranteed;
    }

    public String getStop_loss() {
        return stop_loss;
    }

    public String getStop_profit() {
        return stop_profit;
    }

    public String getTarget_profit() {
        return target_profit;
    }

    public String getFloat_point() {
        return float_point;
    }

    public String getAdd_time() {
        return add_time;
    }
}
