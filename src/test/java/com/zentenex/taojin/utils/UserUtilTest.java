/*
 * Checks, under Robolectric, what UserUtil keeps for the application context: the login session
 * and the available balance. One test walks a session from empty defaults through login, sign-out
 * and a stored anonymous token. The other switches the app id on MyApplication and checks that
 * balances meet in one slot per app.
 */
package com.zentenex.taojin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.model.ResAccessTokenBean;
import com.zentenex.taojin.model.ResLoginBean;
import com.zentenex.taojin.net.base.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserUtilTest {

    /**
     * balanceIsKeptPerApp casts this to MyApplication, so the runner must supply that application
     * class.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginStateComesAndGoes() {
        // Defaults before any write: the mobile reads "0" while the uid reads empty.
        assertFalse(UserUtil.getIsLogin(context));
        assertEquals("0", UserUtil.getMoblie(context));
        assertEquals("", UserUtil.getUid(context));

        ResLoginBean login = GsonUtil.json2bean("{\"response\":{\"code\":200,\"message\":\"ok\","
                + "\"data\":{\"token\":\"tok-1\",\"uid\":\"42\",\"mobile\":\"13800000000\"}}}", ResLoginBean.class);
        // The sign-in flag has its own setter; the anonymous case below shows that setUserInfo
        // leaves it alone.
        UserUtil.setIsLogin(context, true);
        UserUtil.setUserInfo(context, login);
        UserUtil.setMobile(context, "13800000000");
        assertTrue(UserUtil.getIsLogin(context));
        assertEquals("tok-1", UserUtil.getToken(context));
        assertEquals("42", UserUtil.getUid(context));

        // Signing out drops the session but keeps the mobile for the login form.
        UserUtil.clearUserInfo(context);
        assertFalse(UserUtil.getIsLogin(context));
        assertEquals("", UserUtil.getToken(context));
        assertEquals("", UserUtil.getUid(context));
        assertEquals("13800000000", UserUtil.getMoblie(context));

        // The anonymous token of a refresh is stored without signing in.
        ResAccessTokenBean access = GsonUtil.json2bean("{\"response\":{\"code\":200,\"message\":\"ok\","
                + "\"data\":{\"token\":\"anon-9\",\"uid\":\"0\"}}}", ResAccessTokenBean.class);
        UserUtil.setUserInfo(context, access);
        assertEquals("anon-9", UserUtil.getToken(context));
        assertEquals("0", UserUtil.getUid(context));
        // Still false from the sign-out, so storing a token does not sign in.
        assertFalse(UserUtil.getIsLogin(context));
    }

    /**
     * Screens store the balance without an app id and the order dialogs read it back with the
     * app id of the product: both must meet in the slot of the current app.
     */
    @Test
    public void balanceIsKeptPerApp() {
        MyApplication app = (MyApplication) context;
        assertEquals("0", UserUtil.getAvailableBalance(context, "2"));

        // The current app id picks the slot that the setters and getters without an app id use.
        app.setAppId("2");
        UserUtil.setAvailableBalance(context, "150.5");
        assertEquals("150.5", UserUtil.getAvailableBalance(context, "2"));
        assertEquals("0", UserUtil.getAvailableBalance(context, "3"));

        // An explicit id equal to the current app overwrites 150.5 in the same slot.
        UserUtil.setAvailableBalance(context, "2", "99");
        assertEquals("99", UserUtil.getAvailableBalance(context));

        app.setAppId("3");
        assertEquals("0", UserUtil.getAvailableBalance(context));
        UserUtil.setAvailableBalance(context, "7");
        // Writing 7 for app "3" leaves app "2" at 99.
        assertEquals("99", UserUtil.getAvailableBalance(context, "2"));
        assertEquals("7", UserUtil.getAvailableBalance(context, "3"));
    }
}
