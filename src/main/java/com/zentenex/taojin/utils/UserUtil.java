/*
 * Wraps one private preferences file with typed getters and setters for the session, profile,
 * guide flags and per-app balances. Every write uses commit, so it is on disk when the setter
 * returns and a read right after sees it. String getters replace a missing value with a default.
 * String setters store "" for null, which the mobile and balance getters read back as "0".
 */
package com.zentenex.taojin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.ResAccessTokenBean;
import com.zentenex.taojin.model.ResLoginBean;

/**
 * The signed-in user's state, kept in the "userInfo" preferences. Getters never return null.
 */
public class UserUtil {

    private static final String FILE_NAME = "userInfo";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_UID = "uid";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_NICK_IMAGE = "nick_image";
    private static final String KEY_IS_REGISTED = "is_registed";
    private static final String KEY_HAS_NOVICE_TICKET = "has_novice_ticket";
    private static final String KEY_GUIDE_NEW_REG_TRADE = "guide_new_reg_trade";
    private static final String KEY_NEED_GUIDE_TRADE = "need_guide_trade";
    private static final String KEY_WELCOME_SHOWED = "welcome_showed";
    /** Followed by the app id: each trading app has its own balance. */
    private static final String KEY_BALANCE = "available_balance_";

    /**
     * Opened on every call; the system keeps one instance per file name, so all methods share the
     * same data.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String def) {
        String value = sp(context).getString(key, def);
        return value == null ? def : value;
    }

    private static void putString(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is written.
        sp(context).edit().putString(key, value == null ? "" : value).commit();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    // ---- session ----

    public static String getToken(Context context) {
        return getString(context, KEY_TOKEN, "");
    }

    public static String getUid(Context context) {
        return getString(context, KEY_UID, "");
    }

    /**
     * Stores data.token and data.uid of a login or register reply. The login flag is set by the
     * caller.
     */
    public static void setUserInfo(Context context, ResLoginBean bean) {
        // Precondition: the reply has a response and data; without them a NullPointerException is
        // thrown before anything is stored.
        ResLoginBean.ResponseBean.DataBean data = bean.getResponse().getData();
        setSession(context, data.getToken(), data.getUid());
    }

    /**
     * Stores data.token and data.uid of an access-token reply (anonymous after a logout or an
     * auth error). The login flag is left as it is.
     */
    public static void setUserInfo(Context context, ResAccessTokenBean bean) {
        ResAccessTokenBean.ResponseBean.DataBean data = bean.getResponse().getData();
        setSession(context, data.getToken(), data.getUid());
    }

    private static void setSession(Context context, String token, String uid) {
        // Token and uid go in one commit, so they are always stored together; null values become
        // "".
        sp(context).edit()
                .putString(KEY_TOKEN, token == null ? "" : token)
                .putString(KEY_UID, uid == null ? "" : uid)
                .commit();
    }

    /**
     * Signs out locally: token, uid, login flag, profile and balances go; the mobile stays for
     * the login form, and the guide flags stay.
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences preferences = sp(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Besides the mobile and guide flags, the registered, novice-ticket and welcome flags also
        // remain after sign-out.
        editor.remove(KEY_TOKEN).remove(KEY_UID).remove(KEY_IS_LOGIN)
                .remove(KEY_NICK_NAME).remove(KEY_NICK_IMAGE);
        // Balance keys end with an app id, so every stored key is scanned, and those with the
        // balance prefix are removed in the same commit.
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(KEY_BALANCE)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    public static boolean getIsLogin(Context context) {
        // False when never set, and again after clearUserInfo removes the key.
        return sp(context).getBoolean(KEY_IS_LOGIN, false);
    }

    public static void setIsLogin(Context context, boolean isLogin) {
        putBoolean(context, KEY_IS_LOGIN, isLogin);
    }

    // ---- profile ----

    /**
     * "0" when no mobile is stored.
     */
    public static String getMoblie(Context context) {
        String mobile = getString(context, KEY_MOBILE, "0");
        // Also turns a stored "", as written by setMobile(null), into "0".
        return mobile.isEmpty() ? "0" : mobile;
    }

    public static void setMobile(Context context, String mobile) {
        putString(context, KEY_MOBILE, mobile);
    }

    public static String getNickName(Context context) {
        return getString(context, KEY_NICK_NAME, "");
    }

    public static void setNickName(Context context, String nickName) {
        putString(context, KEY_NICK_NAME, nickName);
    }

    /**
     * "" means no avatar.
     */
    public static String getNickImage(Context context) {
        return getString(context, KEY_NICK_IMAGE, "");
    }

    public static void setNickImage(Context context, String image) {
        putString(context, KEY_NICK_IMAGE, image);
    }

    // ---- flags ----

    public static boolean getIsRegisted(Context context) {
        // Every flag in this group reads false until it is set, and clearUserInfo leaves these
        // flags in place.
        return sp(context).getBoolean(KEY_IS_REGISTED, false);
    }

    public static void setIsRegisted(Context context, boolean flag) {
        putBoolean(context, KEY_IS_REGISTED, flag);
    }

    public static boolean isHasNoviceTicket(Context context) {
        return sp(context).getBoolean(KEY_HAS_NOVICE_TICKET, false);
    }

    public static void setHasNoviceTicket(Context context, boolean flag) {
        putBoolean(context, KEY_HAS_NOVICE_TICKET, flag);
    }

    public static boolean getIsGuideNewRegTrade(Context context) {
        return sp(context).getBoolean(KEY_GUIDE_NEW_REG_TRADE, false);
    }

    public static void setIsGuideNewRegTrade(Context context, boolean flag) {
        putBoolean(context, KEY_GUIDE_NEW_REG_TRADE, flag);
    }

    public static boolean isNeedGuideTrade(Context context) {
        return sp(context).getBoolean(KEY_NEED_GUIDE_TRADE, false);
    }

    public static void setNeedGuideTrade(Context context, boolean flag) {
        putBoolean(context, KEY_NEED_GUIDE_TRADE, flag);
    }

    public static boolean getIsWelcomeShowed(Context context) {
        return sp(context).getBoolean(KEY_WELCOME_SHOWED, false);
    }

    public static void setIsWelcomeShowed(Context context, boolean flag) {
        putBoolean(context, KEY_WELCOME_SHOWED, flag);
    }

    // ---- balance ----
    // The account request carries the current app id of MyApplication, so the forms without an
    // app id address that app's slot; they and the per-app forms read and write the same value.

    /**
     * Balance of the current app; "0" when none is stored.
     */
    public static String getAvailableBalance(Context context) {
        // Example: with current app id A, this reads the key "available_balance_A".
        return getAvailableBalance(context, currentAppId(context));
    }

    public static void setAvailableBalance(Context context, String balance) {
        setAvailableBalance(context, currentAppId(context), balance);
    }

    /**
     * Balance of appId; "0" when none is stored, so it always parses as a number.
     */
    public static String getAvailableBalance(Context context, String appId) {
        // A null appId gives the key "available_balance_null", because string concatenation writes
        // null as text.
        String balance = getString(context, KEY_BALANCE + appId, "0");
        return balance.isEmpty() ? "0" : balance;
    }

    public static void setAvailableBalance(Context context, String appId, String balance) {
        // A null balance is stored as "", which the getter reads back as "0".
        putString(context, KEY_BALANCE + appId, balance);
    }

    private static String currentAppId(Context context) {
        Context app = context.getApplicationContext();
        // Any other application context gets Globparams.APP_ID_YUE, so the app-id-free forms then
        // use that app's slot.
        if (app instanceof MyApplication) {
            return ((MyApplication) app).getAppId();
        }
        return Globparams.APP_ID_YUE;
    }
}
