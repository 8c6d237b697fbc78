/*
 * Tests the trade tab's end-to-end jobs of a new user: opening a position, closing it and
 * following its money, placing and cancelling a pending order, spending vouchers, and replies that
 * land after the app id has changed. Each test starts from TradeSteps.tradeTab, then moves between
 * the main screen's pages by tapping their buttons and reads rows through TradeSteps. Pending
 * orders are placed from separately built HangOrderActivity or OrderCreateView screens, yet show
 * up in the lists of the same MainActivity. Where the exact moment a list changes matters,
 * TradeSteps.stepUntil is used in place of Backend.waitFor.
 */
package com.zentenex.taojin.trade;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.AccountActivity;
import com.zentenex.taojin.activity.HangHistoryDetailsActivity;
import com.zentenex.taojin.activity.HangOrderActivity;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.activity.OrderDetailsActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.model.OrderInfoBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.CreateOrderView;
import com.zentenex.taojin.view.OrderCreateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zentenex.taojin.trade.TradeSteps.dialog;
import static com.zentenex.taojin.trade.TradeSteps.lots;
import static com.zentenex.taojin.trade.TradeSteps.number;
import static com.zentenex.taojin.trade.TradeSteps.open;
import static com.zentenex.taojin.trade.TradeSteps.orders;
import static com.zentenex.taojin.trade.TradeSteps.row;
import static com.zentenex.taojin.trade.TradeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the trade tab, as a new user does them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

    /**
     * Opens one buy-up position with default lots and checks the positions page, the balance and
     * the detail screen.
     */
    @Test
    public void openAPosition() throws Exception {
        MainActivity main = TradeSteps.tradeTab();
        ListView positions = open(main, R.id.tv_buy_up, null);

        // The positions page lists it; the balance lost deposit 10 and fee 0.6 of the 5000.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_order_list).getVisibility());
        View position = row(positions, 0);
        assertEquals("粤银1千克", text(position, R.id.tv_pro_name));
        assertEquals("涨", text(position, R.id.tv_buy_type));
        // 5000 − 10 deposit − 0.6 fee = 4989.4.
        assertEquals(4989.4, number(main.getWindow().getDecorView(), R.id.deal_create_money), 0.001);
        // The floating total is the position's profit or loss.
        assertEquals(number(position, R.id.tv_profit_loss), number(main.getWindow().getDecorView(), R.id.deal_create_price), 0.001);

        // Its detail opens from the row.
        position.findViewById(R.id.rl_body).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
        assertEquals("粤银1千克 买涨", text(detail.getWindow().getDecorView(), R.id.tv_pro_name));
    }

    /**
     * Closes the position just opened and follows it to the records page and the funds log.
     */
    @Test
    public void closeAPositionBooksItsProfitOrLoss() throws Exception {
        final MainActivity main = TradeSteps.tradeTab();
        final View screen = main.getWindow().getDecorView();
        final ListView positions = open(main, R.id.tv_buy_up, null);

        row(positions, 0).findViewById(R.id.bt_sell).performClick();
        // A count of 1 is just the header, so the position is gone; the toast confirms the close.
        Backend.waitFor(() -> positions.getAdapter().getCount() == 1 && "平仓成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_order_list).findViewById(R.id.rl_no_order).getVisibility());

        // The records page shows the closed trade with its profit or loss.
        main.findViewById(R.id.deal_create_record_layout).performClick();
        final ListView history = orders(main, R.id.view_trade_history);
        // A count of 2 is the header plus the one closed trade.
        Backend.waitFor(() -> history.getAdapter().getCount() == 2);
        View trade = row(history, 0);
        assertEquals("手动平仓", text(trade, R.id.tv_status));
        double pl = number(trade, R.id.tv_profit_loss);

        // The balance got the deposit back with the profit or loss: 5000 - 0.6 fee + P/L.
        Backend.waitFor(() -> Math.abs(number(screen, R.id.deal_create_money) - (4999.4 + pl)) < 0.001);

        // The funds page lists the money moves of the trade.
        main.findViewById(R.id.deal_create_price_layout).performClick();
        final ListView log = TradeSteps.list(main.findViewById(R.id.view_fund_record), R.id.lv_fund_record);
        Backend.waitFor(() -> log.getAdapter().getCount() > 4);
        // With zero P/L the deposit refund is the newest log row; otherwise a P/L row is listed
        // before it.
        assertEquals("平仓退还保证金 粤银", text(row(log, pl == 0 ? 0 : 1), R.id.tv_remark));
        assertEquals("+10.00", text(row(log, pl == 0 ? 0 : 1), R.id.tv_money));
    }

    /**
     * Places a pending order far from the price, checks it in the pending list, cancels it, then
     * checks the history and its cached rows across a sign-out and sign-in.
     */
    @Test
    public void placeAndCancelAPendingOrder() throws Exception {
        final MainActivity main = TradeSteps.tradeTab();
        final HangOrderActivity hang = Robolectric.buildActivity(HangOrderActivity.class).setup().get();
        final View form = hang.getWindow().getDecorView();
        // The first product is chosen by itself once the list is in.
        Backend.waitFor(() -> ((RadioButton) form.findViewById(R.id.order_create_type_low)).isChecked());
        double price = Double.parseDouble(((TextView) form.findViewById(R.id.order_create_product_list)
                .findViewById(R.id.listitem_order_create_price)).getText().toString());
        // Far below the price, so the order waits.
        ((EditText) form.findViewById(R.id.et_price_num)).setText(String.valueOf((int) (price / 2)));
        form.findViewById(R.id.order_create_place_button).performClick();
        // The confirm dialog is found by its right-hand button, which is also the one tapped.
        dialog(R.id.tv_public_right).findViewById(R.id.tv_public_right).performClick();

        // "挂单列表" shows the pending orders of the trade tab.
        final ListView pending = orders(main, R.id.view_hang_ing);
        Backend.waitFor(() -> pending.getAdapter().getCount() == 2);
        // Back on the tab, it reloads; the list knows of the fresh rows as soon as they come.
        main.findViewById(R.id.rb_history).performClick();
        main.findViewById(R.id.rb_hanging).performClick();
        // The row object shown before the reload is kept, so the step below can tell when fresh
        // rows replace it.
        final Object shown = pending.getAdapter().getItem(1);
        // Stepping one task at a time stops just as the adapter's data changes, so the list count
        // read next shows whether the list was told at once.
        TradeSteps.stepUntil(() -> pending.getAdapter().getItem(1) != shown);
        // ListView.getCount is what the list itself knows, header included, as against the
        // adapter's count.
        assertEquals(2, pending.getCount());
        View order = row(pending, 0);
        // The cast to int and back to double matches the text form: 2100 is shown as "2100.0".
        assertEquals("挂单价" + (double) (int) (price / 2), text(order, R.id.tv_hang_price));
        // The quote's change is shown in percent: at half the previous close, -50.0%.
        OrderInfoBean bean = (OrderInfoBean) pending.getAdapter().getItem(1);
        // With the last close set to twice the latest price, the change is (p − 2p) / 2p = −50%.
        bean.setPrice_end_lastday(bean.getLatest_price() * 2);
        assertTrue(text(row(pending, 0), R.id.tv_pro_mum).endsWith(" -50.0%"));

        // The row view taken before the reload is the one tapped here.
        order.findViewById(R.id.tv_hang_cancle).performClick();
        dialog(R.id.tv_public_right).findViewById(R.id.tv_public_right).performClick();
        Backend.waitFor(() -> "撤单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, pending.getAdapter().getCount());

        main.findViewById(R.id.rb_history).performClick();
        final ListView done = orders(main, R.id.view_hang_history);
        // stepUntil again, so the history count is checked right when the rows arrive.
        TradeSteps.stepUntil(() -> done.getAdapter().getCount() == 2);
        assertEquals(2, done.getCount());
        View cancelled = row(done, 0);
        assertTrue(text(cancelled, R.id.tv_name_price).startsWith("粤银"));
        cancelled.findViewById(R.id.rl_root).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        HangHistoryDetailsActivity detail = Robolectric.buildActivity(HangHistoryDetailsActivity.class, next).setup().get();
        assertEquals("挂单失败原因：用户撤单", text(detail.getWindow().getDecorView(), R.id.tv_hang_reason));

        // Back on a tab, its list shows the rows cached for it at once while it reloads.
        main.findViewById(R.id.rb_hanging).performClick();
        // Right after the tab switch, before any reload finishes, the list must already show as
        // many rows as the adapter holds.
        assertEquals(pending.getAdapter().getCount(), pending.getCount());
        // Signed out, the history empties; signed in again, it shows its cached rows.
        UserUtil.clearUserInfo(main);
        main.findViewById(R.id.rb_history).performClick();
        final AccountActivity login = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.view_login).findViewById(R.id.et_password)).setText("pass1234");
        login.findViewById(R.id.view_login).findViewById(R.id.btn_submit).performClick();
        // The login screen finishes once sign-in succeeds, which is what is waited for.
        Backend.waitFor(login::isFinishing);
        main.findViewById(R.id.rb_hanging).performClick();
        main.findViewById(R.id.rb_history).performClick();
        // After signing in again, history shows its two rows both in the adapter and in the list.
        assertEquals(2, done.getAdapter().getCount());
        assertEquals(2, done.getCount());
    }

    /**
     * The count sent is the count shown: a voucher buys one lot even after more were picked, on
     * the order sheet, on the pending-order screen and on the order page.
     */
    @Test
    public void aVoucherBuysOneLotWhateverWasPicked() throws Exception {
        final MainActivity main = TradeSteps.tradeTab();
        ListView positions = open(main, R.id.tv_buy_up, () -> {
            Dialog sheet = dialog(R.id.dialog_order_place_button);
            // Three lots are picked first, then the voucher; the position must still be one lot.
            lots((RecyclerView) sheet.findViewById(R.id.dialog_order_count_list), 3);
            sheet.findViewById(R.id.dialog_order_voucher_icon).performClick();
        });
        assertEquals(1, ((OrderInfoBean) positions.getAdapter().getItem(1)).getAmount());

        // On the pending-order screen, a pending order far below the price.
        HangOrderActivity hang = Robolectric.buildActivity(HangOrderActivity.class).setup().get();
        final View form = hang.getWindow().getDecorView();
        // The form is ready once the first product is chosen and the voucher count has loaded.
        Backend.waitFor(() -> ((RadioButton) form.findViewById(R.id.order_create_type_low)).isChecked()
                && !"0".equals(text(form, R.id.order_create_voucher)));
        double price = Double.parseDouble(((TextView) form.findViewById(R.id.order_create_product_list)
                .findViewById(R.id.listitem_order_create_price)).getText().toString());
        ((EditText) form.findViewById(R.id.et_price_num)).setText(String.valueOf((int) (price / 2)));
        // Three lots and then the voucher, as on the order sheet, for the pending order.
        lots((RecyclerView) form.findViewById(R.id.order_create_count_list), 3);
        form.findViewById(R.id.order_create_voucher_icon).performClick();
        form.findViewById(R.id.order_create_place_button).performClick();
        dialog(R.id.tv_public_right).findViewById(R.id.tv_public_right).performClick();
        final ListView pending = orders(main, R.id.view_hang_ing);
        Backend.waitFor(() -> pending.getAdapter().getCount() == 2);
        assertEquals(1, ((OrderInfoBean) pending.getAdapter().getItem(1)).getAmount());

        // The order page with the pending-order button, on the last voucher.
        OrderCreateView page = new OrderCreateView(main, null);
        main.addContentView(page, new ViewGroup.LayoutParams(-1, -1));
        // A no-op money listener is set before the group, presumably because the view reports
        // money through it.
        page.setOnMoneyListener(money -> { });
        page.setmGroup((ProGroupBean) TradeSteps.list(main.findViewById(R.id.view_create_order), R.id.lv_trade_list).getAdapter().getItem(1));
        // Two vouchers were spent above, so one is left when this page shows "1".
        Backend.waitFor(() -> "1".equals(text(page, R.id.order_create_voucher)));
        lots((RecyclerView) page.findViewById(R.id.order_create_count_list), 3);
        page.findViewById(R.id.order_create_voucher_icon).performClick();
        page.findViewById(R.id.order_create_place_button).performClick();
        dialog(R.id.bt_to_order).findViewById(R.id.bt_to_order).performClick();
        final ListView all = orders(main, R.id.view_order_list);
        // A count of 3 is the header plus two positions: the sheet's and this page's; the pending
        // order is not among them.
        Backend.waitFor(() -> all.getAdapter().getCount() == 3);
        assertEquals(1, ((OrderInfoBean) all.getAdapter().getItem(1)).getAmount());
        assertEquals(1, ((OrderInfoBean) all.getAdapter().getItem(2)).getAmount());
    }

    /**
     * Replies that come after the app changed: the order sheet is for the product tapped, and a
     * goods list stays with the app it was asked for.
     */
    @Test
    public void repliesAfterAnAppChangeKeepToTheirProductAndApp() throws Exception {
        // Two cases: a tap whose sheet comes after the app changes, and two app switches where the
        // first list's reply comes late.
        MainActivity main = TradeSteps.tradeTab();
        MyApplication app = (MyApplication) main.getApplication();
        CreateOrderView view = (CreateOrderView) main.findViewById(R.id.view_create_order);
        final ListView products = TradeSteps.list(view, R.id.lv_trade_list);
        ProGroupBean tapped = (ProGroupBean) products.getAdapter().getItem(1);
        row(products, 0).findViewById(R.id.tv_buy_up).performClick();
        // The app id changes after the tap but before the sheet shows, and onResume starts a
        // reload for the new app.
        app.setAppId("2");
        view.onResume();
        Dialog sheet = dialog(R.id.dialog_order_place_button);
        // The sheet must still show the product that was tapped, not one from the reloaded list.
        assertEquals(tapped.getPro_name(), text(sheet.getWindow().getDecorView(), R.id.dialog_order_product));
        Backend.waitFor(() -> "2".equals(((ProGroupBean) products.getAdapter().getItem(1)).getApp_id()));

        // App 3's list is asked for, then app 2 is back before it comes.
        app.setAppId("3");
        view.onResume();
        // The latest dialog right after asking for app 3's list is taken as its loading dialog.
        final Dialog loading = ShadowDialog.getLatestDialog();
        app.setAppId("2");
        view.onResume();
        // The wait ends when that loading dialog closes, which is when app 3's reply has been
        // handled.
        Backend.waitFor(() -> !loading.isShowing());
        // Even after app 3's reply, the list must still be the one asked for app 2.
        assertEquals("2", ((ProGroupBean) products.getAdapter().getItem(1)).getApp_id());
    }
}
