/*
 * Gives static shortcuts that build a fresh BaseConfigPreference from the given Context on every
 * call and forward to the matching method. Callers need no instance, and nothing is kept between
 * calls. Each result is exactly what the wrapped method returns.
 */
package com.zentenex.taojin.cache.preference;

import android.content.Context;

import com.zentenex.taojin.model.ProGroupBean;

/**
 * 易用工具
 */
public class PreferenceTools {

    public static boolean updateDealShow(Context context, boolean flag) {
        BaseConfigPreference preference = new BaseConfigPreference(context);
        return preference.updateDealShow(flag);
    }

    /**
     * Inherits the true default, so this reads true when nothing was stored.
     */
    public static boolean getDealShow(Context context) {
        BaseConfigPreference preference = new BaseConfigPreference(context);
        return preference.getDealShow();
    }

    public static boolean updateMarketShow(Context context, boolean flag) {
        BaseConfigPreference preference = new BaseConfigPreference(context);
        return preference.updateMarketShow(flag);
    }

    public static boolean getMarketShow(Context context) {
        BaseConfigPreference preference = new BaseConfigPreference(context);
        return preference.getMarketShow();
    }


    /**
     * Passing a null model deletes the stored group rather than writing anything.
     */
    public static boolean updateMarketGroupBean(Context context, ProGroupBean model) {
        BaseConfigPreference preference = new BaseConfigPreference(context);
        return preference.updateMarketGroupBean(model);
    }

    /**
     * Returns null when no group is stored or the stored string is blank.
     */
    public static ProGroupBean getMarketGroupBean(Context context) {
        BaseConfigPreference preference = new BaseConfigPreference(context);
        return preference.getMarketGroupBean();
    }

}
