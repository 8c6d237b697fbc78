/*
 * Combines a product's identity, its selectable goods and its current quote in one object that is
 * filled from data and then updated in place. The quote setters cover exactly the fields that
 * LatestProPriceBean exposes (latest price, beginning, previous close, high, lowwest, during_type,
 * update time), so a pushed quote can be copied onto an existing group field by field without
 * rebuilding it. pro_code, pro_name and app_id are writable as well. The class and its nested
 * Tread are Serializable, and goods_list holds Serializable ProInfoItemBean entries, so the whole
 * group can go through Java serialization provided the list instance itself is serializable.
 */
package com.zentenex.taojin.model;

import java.io.Serializable;
import java.util.List;

/** Product group with its quote and goods. */
public class ProGroupBean implements Serializable {
    private String id;
    private String pro_code;
    private String pro_name;
    private String app_id;
    private String app_name;
    private String tmp;
    private String open_timespan;
    /**
     * goods_list has no setter, so its entries can be changed only through the returned list
     * itself, and it stays null if never filled.
     */
    private List<ProInfoItemBean> goods_list;
    private double latest_price;
    /**
     * last has only a getter, so unlike latest_price it is never changed through this class's
     * methods and keeps its filled value.
     */
    private double last;
    private double price_beginning;
    private double price_end_lastday;
    private double high_price;
    private double lowwest_price;
    private int during_type;
    private String update_time;
    /**
     * tread is null unless filled, so getTread().getZ_l() needs a null check first.
     */
    private Tread tread;
    /**
     * checkedIndex and isHang default to 0, and fromFx and showAdd to false, until their setters
     * run.
     */
    private int checkedIndex;
    private boolean fromFx;
    private int isHang;
    private boolean showAdd;

    public String getId() {
        return id;
    }

    public String getPro_code() {
        return pro_code;
    }

    public void setPro_code(String pro_code) {
        this.pro_code = pro_code;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getTmp() {
        return tmp;
    }

    public String getOpen_timespan() {
        return open_timespan;
    }

    public List<ProInfoItemBean> getGoods_list() {
        return goods_list;
    }

    public double getLatest_price() {
        return latest_price;
    }

    public void setLatest_price(double latest_price) {
        this.latest_price = latest_price;
    }

    public double getLast() {
        return last;
    }

    public double getPrice_beginning() {
        return price_beginning;
    }

    public void setPrice_beginning(double price_beginning) {
        this.price_beginning = price_beginning;
    }

    public double getPrice_end_lastday() {
        return price_end_lastday;
    }

    public void setPrice_end_lastday(double price_end_lastday) {
        this.price_end_lastday = price_end_lastday;
    }

    public double getHigh_price() {
        return high_price;
    }

    public void setHigh_price(double high_price) {
        this.high_price = high_price;
    }

    public double getLowwest_price() {
        return lowwest_price;
    }

    public void setLowwest_price(double lowwest_price) {
        this.lowwest_price = lowwest_price;
    }

    public int getDuring_type() {
        return during_type;
    }

    public void setDuring_type(int during_type) {
        this.during_type = during_type;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public Tread getTread() {
        return tread;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    public boolean isFromFx() {
        return fromFx;
    }

    public void setFromFx(boolean fromFx) {
        this.fromFx = fromFx;
    }

    public int getIsHang() {
        return isHang;
    }

    public void setIsHang(int isHang) {
        this.isHang = isHang;
    }

    public boolean isShowAdd() {
        return showAdd;
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    public static class Tread implements Serializable {
        private String z_l;
        private String d_l;

        public String getZ_l() {
            return z_l;
        }

        public String getD_l() {
            return d_l;
        }
    }
}
