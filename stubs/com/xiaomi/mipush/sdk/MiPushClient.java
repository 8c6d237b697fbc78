/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): the push cloud cannot be
 * reached here, so the registration id is made once per install and kept in SharedPreferences, and
 * the user account is only stored beside it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {

    private static final String PREFS_NAME = "mipush";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_USER_ACCOUNT = "user_account";

    public static synchronized String getRegId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        // The id is never null here, whereas Xiaomi's getRegId gives null until registration with
        // its push service has finished.
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).commit();
        }
        return regId;
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER_ACCOUNT, userAccount).apply();
    }
}
