/*
 * Pairs one profit-list entry's user fields (mobile, coupon, lv, img) with a nested Order that
 * holds the closed trade's product, type flags, amount, prices and times. Unlike
 * OrderListItemBean, every Order value, type flags included, is a String, so callers compare or
 * parse text rather than ints.
 */
package com.zentenex.taojin.model;

import java.io.Serializable;

public class ProfitItemBean implements Serializable {
    private String mobile;
    private String coupon;
    private String lv;
    private String img;
    /**
     * order is null when never filled, so getOrder().getPro_name() needs a null check; Order is
     * Serializable too, which Java serialization of this object requires once order is set.
     */
    private Order order;

    public String getMobile() {
        return mobile;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getLv() {
        return lv;
    }

    public String getImg() {
        return img;
    }

    public Order getOrder() {
        return order;
    }

    public static class Order implements Serializable {
        private String pro_loss;
        private String trade_type;
        private String liqui_type;
        private String build_time;
        private String liqui_time;
        private String pro_name;
        private String amount;
        private String build_price;
        private String liqui_price;

        public String getPro_loss() {
            return pro_loss;
        }

        public String getTrade_type() {
            return trade_type;
        }

        public String getLiqui_type() {
            return liqui_type;
        }

        public String getBuild_time() {
            return build_time;
        }

        public String getLiqui_time() {
            return liqui_time;
        }

        public String getPro_name() {
            return pro_name;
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
    }
}
