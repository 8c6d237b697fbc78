package com.zentenex.taojin.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.AccountActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.NetConstantValue;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/**
 * Steps shared by the account tests: what a user reads off their phone (the SMS codes, which the
 * stand-in puts in its reply) and a new user registered through AccountActivity.
 */
class AccountSteps {

    private static final AtomicInteger sNext = new AtomicInteger((int) (System.currentTimeMillis() % 10000000));

    /** A mobile that no other test has registered on the stand-in. */
    static String newMobile() {
        return "139" + String.format("%08d", sNext.incrementAndGet());
    }

    /** Calls the stand-in directly with the given token and returns the reply's data. */
    static JSONObject post(String api, String token, JSONObject data) throws Exception {
        JSONObject body = new JSONObject().put("token", token).put("data", data == null ? new JSONObject() : data);
        HttpURLConnection conn = (HttpURLConnection) new URL(NetConstantValue.getBaseUrl() + "api/" + api).openConnection();
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(in.next()).getJSONObject("response").optJSONObject("data");
    }

    /** The SMS code of a fresh request to the given code endpoint (it replaces the earlier code). */
    static String code(String api, String token, String mobile) throws Exception {
        return post(api, token, mobile == null ? null : new JSONObject().put("mobile", mobile)).getString("code");
    }

    /**
     * Registers a new user on AccountActivity's register form, as a user does, and waits for the
     * automatic login that follows. Returns the finished screen.
     */
    static AccountActivity register(String password) throws Exception {
        final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AccountActivity.class).putExtra("isReg", true);
        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        View form = activity.findViewById(R.id.view_register);
        assertEquals(View.VISIBLE, form.getVisibility());

        String mobile = newMobile();
        ((EditText) form.findViewById(R.id.et_mobile)).setText(mobile);
        form.findViewById(R.id.tv_get_code).performClick();
        Backend.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.findViewById(R.id.et_code)).setText(code("code", "", mobile));
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        form.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(() -> activity.isFinishing() && !app.isNeedAutoLogin());
        return activity;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
