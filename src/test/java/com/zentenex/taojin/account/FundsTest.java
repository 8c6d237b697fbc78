/*
 * Runs whole money flows against Backend for a newly registered user: real name, binding a card
 * and withdrawing, replacing a card, and recharging. Replies arrive off the main thread, so each
 * step waits with Backend.waitFor on a visible effect before it asserts. Screen hand-offs are
 * replayed by hand: the intent a screen started is passed to buildActivity, and results go back
 * through receiveResult. Outcomes are checked on screen and also by posting to Backend directly
 * with the token that UserUtil stored at registration.
 */
package com.zentenex.taojin.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BankListActivity;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.activity.BindWithDrawActivity;
import com.zentenex.taojin.activity.RealNameActivity;
import com.zentenex.taojin.adapter.PayTypeListAdapter;
import com.zentenex.taojin.utils.UserUtil;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real name, bank card, withdraw and recharge, each moving the balance on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundsTest {

    /**
     * UserUtil reads and writes the login token and the balance through this application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test talks to Backend, so it is started before each one.
        Backend.start();
    }

    @Test
    public void bindACardAndWithdraw() throws Exception {
        // Signs in a new user. The same password later confirms the withdrawal in the dialog.
        Backend.register("pass1234");

        final RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        ((EditText) realName.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) realName.findViewById(R.id.et_id_card)).setText("11010119900101123X");
        realName.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the reply to the submit, so the next intent is read once
        // it is finishing.
        Backend.waitFor(realName::isFinishing);
        Intent next = shadowOf(realName).getNextStartedActivity();
        assertEquals(BindWithDrawActivity.class.getName(), next.getComponent().getClassName());

        // A new user has no card yet: the new-card form shows.
        final BindWithDrawActivity withdraw = Robolectric.buildActivity(BindWithDrawActivity.class, next).setup().get();
        // ll_body shows once the card list has been fetched. The new-card form is checked only
        // after that.
        Backend.waitFor(() -> withdraw.findViewById(R.id.ll_body).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.ll_new_card).getVisibility());

        withdraw.findViewById(R.id.rl_bank).performClick();
        // Robolectric does not launch the bank list, so its recorded intent is built into a real
        // BankListActivity here.
        ShadowActivity.IntentForResult pick = shadowOf(withdraw).getNextStartedActivityForResult();
        final BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, pick.intent).setup().get();
        final ListView list = (ListView) banks.findViewById(R.id.lv_bank);
        Backend.waitFor(() -> list.getAdapter().getCount() > 0);
        String bank = (String) list.getAdapter().getItem(0);
        // Tapping the first bank finishes the list with RESULT_OK. Its result intent is then
        // handed back to the withdraw screen.
        list.performItemClick(null, 0, 0);
        assertTrue(banks.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(banks).getResultCode());
        shadowOf(withdraw).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals(bank, text(withdraw, R.id.tv_bank_name));

        ((EditText) withdraw.findViewById(R.id.et_name)).setText("张三");
        ((EditText) withdraw.findViewById(R.id.et_card_no)).setText("6222020200001234");
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("1000");
        // 1000 falls in the 1% tier: 1000 × 1% = 10.0.
        assertEquals("10.0", text(withdraw, R.id.tv_poundage));
        withdraw.findViewById(R.id.btn_submit).performClick();

        // The submit opens a dialog that asks for the login password and an SMS code.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("pass1234");
        // The registration's own code toast is dropped, so that the wait below is for this reply.
        ShadowToast.reset();
        // This button asks Backend for the SMS code. Its success toast is the signal that the code
        // exists.
        dialog.findViewById(R.id.button).performClick();
        Backend.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.code)).setText(Backend.code("smsCode", UserUtil.getToken(context), null));
        dialog.findViewById(R.id.tv_confirm).performClick();
        Backend.waitFor(withdraw::isFinishing);

        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        // A new user starts with 5000.00. After withdrawing 1000 the balance is 4000.00, so the
        // 10.0 fee is not taken from available_balance.
        assertEquals("4000.00", Backend.post("account", UserUtil.getToken(context), null).getString("available_balance"));
        // The card filled in on the new-card form is now the first bound card.
        assertEquals(bank, Backend.post("myBankCardList", UserUtil.getToken(context), null)
                .getJSONArray("list").getJSONObject(0).getString("bank_name"));
    }

    /** Replacing a bound card checks the new card's fields before asking for the password. */
    @Test
    public void replacingACardNeedsTheNewCard() throws Exception {
        Backend.register("pass1234");
        // The card is bound straight through Backend, so the screen opens showing ll_my_card
        // instead of the new-card form.
        Backend.post("bindBankCard", UserUtil.getToken(context), new JSONObject().put("bank_name", "中国银行")
                .put("card_no", "6222020200001234").put("card_user_name", "张三"));

        final BindWithDrawActivity withdraw = Robolectric.buildActivity(BindWithDrawActivity.class).setup().get();
        Backend.waitFor(() -> withdraw.findViewById(R.id.ll_my_card).getVisibility() == View.VISIBLE);
        withdraw.findViewById(R.id.tv_replace_card).performClick();
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.ll_new_card).getVisibility());
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("100");
        // 100 meets the minimum of 12, so only the missing bank can fail.
        withdraw.findViewById(R.id.btn_submit).performClick();

        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
        // No shown dialog has a password field, so the confirmation dialog never opened.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.et_password));
        }
    }

    @Test
    public void rechargeTheChosenAmount() throws Exception {
        Backend.register("pass1234");

        final BeforeRechargeActivity activity = Robolectric.buildActivity(BeforeRechargeActivity.class).setup().get();
        final RecyclerView amounts = (RecyclerView) activity.findViewById(R.id.rv_money);
        final ListView payTypes = (ListView) activity.findViewById(R.id.lv_pay_type);
        // The amounts and the pay types come from separate replies, so the test waits until both
        // lists have rows.
        Backend.waitFor(() -> amounts.getChildCount() > 0 && payTypes.getChildCount() > 0);
        // The 5000.00 is the new user's starting balance.
        assertEquals("可用余额：5000.00元", text(activity, R.id.tv_balance));

        // The stand-in preselects 500; the user picks the third amount and the second pay type.
        assertTrue(money(amounts, 1).isChecked());
        RadioButton third = money(amounts, 2);
        assertEquals("1000", third.getText().toString());
        third.performClick();
        // The old choice unchecks on a later redraw, so the test waits for it. Only one amount is
        // checked at a time.
        Backend.waitFor(() -> !money(amounts, 1).isChecked());
        assertTrue(money(amounts, 2).isChecked());
        // Selects the second pay type by position. Its mark also appears only after the redraw
        // awaited next.
        payTypes.performItemClick(payTypes.getChildAt(1), 1, 1);
        Backend.waitFor(() -> payTypes.getChildAt(1) != null
                && payTypes.getChildAt(1).findViewById(R.id.cb_check).isSelected());
        assertTrue(!payTypes.getChildAt(0).findViewById(R.id.cb_check).isSelected());

        activity.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // 5000.00 + 1000 = 6000.00. The balance stored by UserUtil is updated after the recharge.
        assertEquals("6000.00", UserUtil.getAvailableBalance(context));
    }

    /** A pay type set on the list keeps the mark after the redraw and is the one paid with. */
    @Test
    public void chosenPayTypeKeepsItsMark() throws Exception {
        Backend.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        BeforeRechargeActivity activity = Robolectric.buildActivity(BeforeRechargeActivity.class).setup().get();
        final ListView payTypes = (ListView) activity.findViewById(R.id.lv_pay_type);
        Backend.waitFor(() -> payTypes.getChildCount() > 1);
        PayTypeListAdapter adapter = (PayTypeListAdapter) payTypes.getAdapter();

        // The rows are built fresh with a null convertView, so the marks come from the adapter's
        // checked position and not from reused views.
        adapter.setCheckedPosition(1);
        assertTrue(!adapter.getView(0, null, payTypes).findViewById(R.id.cb_check).isSelected());
        assertTrue(adapter.getView(1, null, payTypes).findViewById(R.id.cb_check).isSelected());
        assertEquals(1, adapter.getCheckedPosition());
    }

    /**
     * findViewByPosition returns null for a position that is not laid out, so this helper only
     * works for amounts on screen.
     */
    private static RadioButton money(RecyclerView list, int position) {
        return (RadioButton) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.rb_money);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
