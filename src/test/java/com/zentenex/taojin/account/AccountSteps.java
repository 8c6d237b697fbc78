package com.zentenex.taojin.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.AccountActivity;
import com.zentenex.taojin.base.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;

/**
 * Steps shared by the account tests: a new user registered through AccountActivity.
 */
class AccountSteps {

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

        String mobile = Backend.newMobile();
        ((EditText) form.findViewById(R.id.et_mobile)).setText(mobile);
        form.findViewById(R.id.tv_get_code).performClick();
        Backend.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.findViewById(R.id.et_code)).setText(Backend.code("code", "", mobile));
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        form.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(() -> activity.isFinishing() && !app.isNeedAutoLogin());
        return activity;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
