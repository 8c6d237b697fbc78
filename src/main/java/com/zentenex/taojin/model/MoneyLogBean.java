/*
 * Keeps a fund row's remark, amount and add time as strings, so the amount must be parsed before
 * any summing.
 */
package com.zentenex.taojin.model;

/** One fund record row. */
public class MoneyLogBean {
    private String remark;
    private String money;
    private String add_time;

    public String getRemark() {
        return remark;
    }

    public String getMoney() {
        return money;
    }

    public String getAdd_time() {
        return add_time;
    }
}
