package com.zentenex.taojin.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.AccountActivity;
import com.zentenex.taojin.activity.BindWithDrawActivity;
import com.zentenex.taojin.activity.FindBackSysPwdActivity;
import com.zentenex.taojin.activity.SettingActivity;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.SysLogoutDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, and the session's end (refused token, logout in the settings). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Application context, where UserUtil keeps the session that the tests inspect.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        AccountActivity activity = Backend.register("pass1234");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(UserUtil.getIsLogin(context));
        String mobile = UserUtil.getMoblie(context);
        // The expected nickname is the fixed prefix plus the mobile from its eighth character on;
        // for example, a mobile of 13800001234 gives the suffix 1234.
        assertEquals("用户" + mobile.substring(7), UserUtil.getNickName(context));
        assertTrue("the novice ticket guide is announced", Backend.broadcastSent("guide_novice_ticket_action"));

        // The stored session is accepted: the account shows the new user's starting balance.
        final AtomicReference<String> balance = new AtomicReference<>();
        // The call goes through the app's own network layer with the stored token. Either callback
        // sets the reference, so the wait also ends on failure and the assert then shows the error
        // code.
        new UserAction(context).getAccountInfo(new JSONObject(), false, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean bean) {
                balance.set(bean.getResponse().getData().getAvailable_balance());
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                balance.set("failed " + errorCode);
            }
        });
        Backend.waitFor(() -> balance.get() != null);
        assertEquals("5000.00", balance.get());
    }

    @Test
    public void loginRejectsAWrongPasswordThenAcceptsTheRightOne() throws Exception {
        Backend.register("right123");
        String mobile = UserUtil.getMoblie(context);
        // The mobile is read before the session is cleared; the login form is expected to still be
        // prefilled with it.
        UserUtil.clearUserInfo(context);

        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View form = activity.findViewById(R.id.view_login);
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_register).getVisibility());
        EditText password = (EditText) form.findViewById(R.id.et_password);
        assertEquals(mobile, ((EditText) form.findViewById(R.id.et_mobile)).getText().toString());

        password.setText("wrong123");
        form.findViewById(R.id.btn_submit).performClick();
        // The server's own message is shown.
        Backend.waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password neither finishes the activity nor stores a login.
        assertFalse(activity.isFinishing());
        assertFalse(UserUtil.getIsLogin(context));

        password.setText("right123");
        form.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(activity::isFinishing);
        // Success finishes the activity with RESULT_OK and stores the same mobile.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(UserUtil.getIsLogin(context));
        assertEquals(mobile, UserUtil.getMoblie(context));
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        Backend.register("first123");
        String mobile = UserUtil.getMoblie(context);
        UserUtil.clearUserInfo(context);

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.tv_forget_password).performClick();
        // The click only records the start; the reset activity is then built by hand from that
        // intent.
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(FindBackSysPwdActivity.class.getName(), next.getComponent().getClassName());

        final FindBackSysPwdActivity reset = Robolectric.buildActivity(FindBackSysPwdActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.et_mobile)).setText(mobile);
        // The registration's own code toast is dropped, so that the wait below is for this reply.
        ShadowToast.reset();
        reset.findViewById(R.id.tv_get_code).performClick();
        Backend.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reset.findViewById(R.id.et_code)).setText(Backend.code("resetPwdCode", "", mobile));
        ((EditText) reset.findViewById(R.id.et_password)).setText("second12");
        reset.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(reset::isFinishing);

        JSONObject login = new JSONObject().put("mobile", mobile).put("password", "second12");
        // The new password is proven with a direct login post; a null answer means refusal, as the
        // last test also relies on.
        assertTrue(Backend.post("login", "", login) != null);
    }

    @Test
    public void aRefusedTokenEndsInTheLogoutDialog() throws Exception {
        Backend.register("pass1234");
        // The session ends on the server (e.g. logged out elsewhere), so the stored token is refused.
        Backend.post("logout", UserUtil.getToken(context), null);

        // A screen that loads with the stored token is expected to show SysLogoutDialog once the
        // server refuses that token.
        BindWithDrawActivity activity = Robolectric.buildActivity(BindWithDrawActivity.class).setup().get();
        final AtomicReference<Dialog> logout = new AtomicReference<>();
        Backend.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only a dialog that is still showing counts.
                if (dialog instanceof SysLogoutDialog && dialog.isShowing()) {
                    logout.set(dialog);
                }
            }
            return logout.get() != null;
        });
        assertFalse(UserUtil.getIsLogin(context));

        logout.get().findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountActivity.class.getName(), login.intent.getComponent().getClassName());
        // Confirming starts AccountActivity for a result with request code 20 and dismisses the
        // dialog.
        assertEquals(20, login.requestCode);
        assertFalse(logout.get().isShowing());
    }

    @Test
    public void logoutInTheSettingsSignsOut() throws Exception {
        Backend.register("pass1234");
        String token = UserUtil.getToken(context);

        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The logout click is expected to finish the settings screen once the server has replied.
        activity.findViewById(R.id.rl_logout).performClick();
        Backend.waitFor(activity::isFinishing);

        assertFalse(UserUtil.getIsLogin(context));
        // An anonymous token took the place of the user's one, which the server no longer knows.
        assertNotEquals(token, UserUtil.getToken(context));
        assertNotEquals("", UserUtil.getToken(context));
        // Posting with the old token gets null, so the server refuses it.
        assertTrue(Backend.post("account", token, null) == null);
    }
}
