/*
 * Drives the account forms with bad input under Robolectric and checks the toast that each click
 * raises, so a failing field is caught before any request goes out. Each test builds one activity,
 * fills its EditTexts through set, clicks submit or the code button, and reads ShadowToast's
 * latest toast. assertPrompt bundles these steps for the login form's mobile and password pair.
 * Only the latest toast is kept, so each expectation is checked right after its own click, and
 * isFinishing staying false shows that the screen did not close.
 */
package com.zentenex.taojin.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.AccountActivity;
import com.zentenex.taojin.activity.BindWithDrawActivity;
import com.zentenex.taojin.activity.RealNameActivity;
import com.zentenex.taojin.activity.UpdatePasswordActivity;
import com.zentenex.taojin.view.PrompDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The checks the forms make before anything is sent: each bad field shows its prompt and the
 * screen stays. No backend is needed, since nothing may reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class FormChecksTest {

    @Test
    public void loginNeedsAnElevenDigitMobileAndSixCharacters() {
        // setup() runs create, start and resume, so the click listeners are bound before any
        // performClick.
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View form = activity.findViewById(R.id.view_login);

        // Ten digits, one short of eleven, so the length check fails first.
        assertPrompt(form, "1380000000", "pass1234", "请输入11位手机号码");
        // The "1" prefix is tested on the raw text, so a leading space fails it.
        assertPrompt(form, " 13800000000", "pass1234", "请输入11位手机号码");
        // Seven characters with the spaces, but five without them. The prompt still shows, so the
        // password is trimmed before its length is counted.
        assertPrompt(form, "13800000000", " 12345 ", "请输入6位以上登录密码");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registerChecksMobileThenPasswordThenCode() {
        // The isReg extra makes AccountActivity open on its register form, which holds the code
        // button and the code field.
        Intent intent = new Intent().putExtra("isReg", true);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        View form = activity.findViewById(R.id.view_register);

        set(form, R.id.et_mobile, "23800000000");
        // The number has eleven digits but starts with 2, so it fails the mobile check before any
        // code is asked for.
        form.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        // No code was asked for, so no countdown runs.
        assertEquals("获取验证码", ((TextView) form.findViewById(R.id.tv_get_code)).getText().toString());

        set(form, R.id.et_mobile, "13800000000");
        set(form, R.id.et_password, "12345");
        set(form, R.id.et_code, "123456");
        // The mobile passes and the password has five characters, so the password prompt wins over
        // the filled code. The checks run mobile, then password, then code.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入6位以上登录密码", ShadowToast.getTextOfLatestToast());

        set(form, R.id.et_password, "123456");
        set(form, R.id.et_code, "  ");
        // A code of two spaces counts as empty.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withdrawNeedsTwelveAtLeastAndABankCardFeeByTiers() {
        // Created only: the card list that onResume fetches is not needed for these checks.
        BindWithDrawActivity activity = Robolectric.buildActivity(BindWithDrawActivity.class).create().get();
        // The fields live in the content view, so they are looked up from the window's decor view.
        View root = activity.getWindow().getDecorView();

        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // A lone decimal point, the start of ".5", is no amount yet.
        set(root, R.id.et_amount, ".");
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

        set(root, R.id.et_amount, "11.99");
        root.findViewById(R.id.btn_submit).performClick();
        // 11.99 is below the minimum of 12, so a PrompDialog shows instead of a toast.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrompDialog);

        set(root, R.id.et_amount, "12");
        root.findViewById(R.id.btn_submit).performClick();
        // 12 meets the minimum, so the next failing check is the missing bank.
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());

        // Fee: 3 up to 300, 1% (one decimal) up to 3000, 30 above.
        set(root, R.id.et_amount, "300");
        // tv_poundage follows each text change without a click. 300 is still in the first tier, so
        // the fee is 3.0.
        assertEquals("3.0", ((TextView) root.findViewById(R.id.tv_poundage)).getText().toString());
        set(root, R.id.et_amount, "1234");
        // 1234 × 1% = 12.34, shown with one decimal as 12.3.
        assertEquals("12.3", ((TextView) root.findViewById(R.id.tv_poundage)).getText().toString());
        set(root, R.id.et_amount, "3001");
        // 3001 is above 3000, so the flat 30.0 applies.
        assertEquals("30.0", ((TextView) root.findViewById(R.id.tv_poundage)).getText().toString());
    }

    @Test
    public void passwordAndRealNameFormsCheckTheirFields() {
        UpdatePasswordActivity password = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        View root = password.getWindow().getDecorView();
        // With every field empty, the old password is checked first.
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        set(root, R.id.et_old_password, "old12345");
        set(root, R.id.et_new_password, "12345");
        root.findViewById(R.id.btn_submit).performClick();
        // The old password is filled, so the five-character new password is what fails.
        assertEquals("请输入6位以上新密码", ShadowToast.getTextOfLatestToast());

        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        root = realName.getWindow().getDecorView();
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        set(root, R.id.et_real_name, "张三");
        set(root, R.id.et_id_card, "1101011990010112");
        root.findViewById(R.id.btn_submit).performClick();
        // This number has sixteen characters and is rejected before anything is sent.
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertFalse(realName.isFinishing());
    }

    /**
     * Sets both login fields, submits and compares the latest toast. The fields stay filled for
     * the next call.
     */
    private static void assertPrompt(View form, String mobile, String password, String prompt) {
        set(form, R.id.et_mobile, mobile);
        set(form, R.id.et_password, password);
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Throws ClassCastException if the id is not an EditText. setText fires the field's text
     * watchers, which is how tv_poundage updates in the withdraw test.
     */
    private static void set(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
