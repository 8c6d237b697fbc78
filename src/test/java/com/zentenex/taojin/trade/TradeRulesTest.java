/*
 * Tests the numeric rules behind trading: floating profit or loss under price pushes, deposit and
 * fee against the balance, and the limits of the order sheet and its bars. Most tests start from
 * TradeSteps.tradeTab and open positions through TradeSteps.open, reading figures back with number
 * and text. push feeds a price into MyApplication the way the price feed does, broadcasts the
 * change, idles the main looper, then reads the row's P/L and checks that the tab total matches
 * it. The last test builds a RedSeeekBar from an attribute set with range 2 and checks its value
 * round-trip and its clamp at the maximum.
 */
package com.zentenex.taojin.trade;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.activity.HangUpdateActivity;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.activity.OrderDetailsActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.OrderInfoBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.view.RedSeeekBar;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zentenex.taojin.trade.TradeSteps.dialog;
import static com.zentenex.taojin.trade.TradeSteps.list;
import static com.zentenex.taojin.trade.TradeSteps.lots;
import static com.zentenex.taojin.trade.TradeSteps.number;
import static com.zentenex.taojin.trade.TradeSteps.open;
import static com.zentenex.taojin.trade.TradeSteps.row;
import static com.zentenex.taojin.trade.TradeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the trade jobs rest on: profit or loss, deposit against balance, the sheet's limits. */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {

    /**
     * A down position of one lot of the 10-yuan goods (k_amount 0.1, deposit 10, the sheet's
     * stop-loss 90% and take-profit 300%): (price − build) × 0.1, negated, within −9 and +30.
     */
    @Test
    public void profitOrLossFollowsEachPriceWithinTheLimits() throws Exception {
        MainActivity main = TradeSteps.tradeTab();
        // The null Runnable leaves the sheet at its defaults: the cheapest goods and one lot.
        ListView positions = open(main, R.id.tv_buy_down, null);
        // Item 1 is the position shown in row 0; its product code is what each pushed price is
        // tagged with.
        OrderInfoBean order = (OrderInfoBean) positions.getAdapter().getItem(1);
        // The opening price is read off the screen, so every pushed price is relative to it and
        // the test holds at any price level.
        double build = number(row(positions, 0), R.id.tv_create_price);

        // For a down position, a rise of 2: −(2 × 0.1) = −0.2.
        assertEquals(-0.2, push(main, positions, order.getPro_code(), build + 2), 0.001);
        // A fall of 3 gives −(−3 × 0.1) = +0.3.
        assertEquals(0.3, push(main, positions, order.getPro_code(), build - 3), 0.001);
        // A gain stops at 300% of the deposit, a loss at 90%.
        assertEquals(30.0, push(main, positions, order.getPro_code(), build - 1000), 0.001);
        // A rise of 1000 would be −100, but the loss stops at 90% of the deposit of 10, so −9.
        assertEquals(-9.0, push(main, positions, order.getPro_code(), build + 1000), 0.001);
    }

    /** 10 lots of the 500-yuan goods need 5000 + 300 fee: refused, recharge offered; 9 lots go. */
    @Test
    public void theDepositAndFeeMustFitTheBalance() throws Exception {
        MainActivity main = TradeSteps.tradeTab();
        View products = main.findViewById(R.id.view_create_order);
        // Row 0 here must be the 500-yuan product's row once the high goods are chosen; the buy-up
        // button opens the order sheet.
        row(list(products, R.id.lv_trade_list), 0).findViewById(R.id.tv_buy_up).performClick();
        Dialog sheet = dialog(R.id.dialog_order_place_button);
        sheet.findViewById(R.id.dialog_order_type_high).performClick();
        // Ten lots of 500 make a deposit of 5000, the whole balance, and the fee of 30 a lot (6%,
        // as 0.6 is on 10) adds 300 more.
        lots((RecyclerView) sheet.findViewById(R.id.dialog_order_count_list), 10);
        assertEquals("5000.0", text(sheet.getWindow().getDecorView(), R.id.dialog_order_money_price));
        // 5000 + 300 > 5000, so this placement must be refused.
        sheet.findViewById(R.id.dialog_order_place_button).performClick();

        // The refusal dialog is found by its confirm button, whose tap must start
        // BeforeRechargeActivity.
        Dialog refused = dialog(R.id.tv_confirm);
        assertEquals("您的余额不足，请充值！", text(refused.getWindow().getDecorView(), R.id.tv_title));
        refused.findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BeforeRechargeActivity.class.getName(), next.getComponent().getClassName());

        // The sheet is still open after the refusal, so the same count strip is reused: 9 × 500 +
        // 9 × 30 = 4770 fits.
        lots((RecyclerView) sheet.findViewById(R.id.dialog_order_count_list), 9);
        sheet.findViewById(R.id.dialog_order_place_button).performClick();
        dialog(R.id.bt_to_order).findViewById(R.id.bt_to_order).performClick();
        final ListView positions = TradeSteps.orders(main, R.id.view_order_list);
        // A count of 2 means the header plus one position.
        Backend.waitFor(() -> positions.getAdapter().getCount() == 2);
        // 5000 − 9 × 500 − 9 × 30.
        assertEquals(230.0, number(main.getWindow().getDecorView(), R.id.deal_create_money), 0.001);
    }

    /**
     * The sheet offers 1 to max_buy lots, a take-profit bar up to max_target_profit and a
     * stop-loss bar from 7 to max_stop_loss; the position gets the values the bars show.
     */
    @Test
    public void theOrderSheetKeepsItsLimits() throws Exception {
        final MainActivity main = TradeSteps.tradeTab();
        final View[] bars = new View[2];
        // The checks run inside open's before hook, while the order sheet shows and before it is
        // placed, so the position gets the values left on the bars.
        ListView positions = open(main, R.id.tv_buy_up, () -> {
            Dialog sheet = dialog(R.id.dialog_order_place_button);
            // The strip holds 10 counts, 1 to 10 lots.
            assertEquals(10, ((RecyclerView) sheet.findViewById(R.id.dialog_order_count_list)).getAdapter().getItemCount());
            // The mark follows the way of paying that was tapped.
            ImageView cash = (ImageView) sheet.findViewById(R.id.dialog_order_price_icon);
            ImageView ticket = (ImageView) sheet.findViewById(R.id.dialog_order_voucher_icon);
            // The selected mark is told apart by the resource id its drawable was made from.
            assertEquals(R.mipmap.icon_order_bg_sel, shadowOf(cash.getDrawable()).getCreatedFromResId());
            ticket.performClick();
            assertEquals(R.mipmap.icon_order_bg_sel, shadowOf(ticket.getDrawable()).getCreatedFromResId());
            assertEquals(R.mipmap.icon_order_bg_nol, shadowOf(cash.getDrawable()).getCreatedFromResId());
            cash.performClick();
            assertEquals(R.mipmap.icon_order_bg_sel, shadowOf(cash.getDrawable()).getCreatedFromResId());
            bars[0] = sheet.findViewById(R.id.dialog_order_up);
            bars[1] = sheet.findViewById(R.id.dialog_order_down);
            assertEquals("300点", text(bars[0], R.id.tv_max));
            assertEquals("90点", text(bars[1], R.id.tv_max));
            // The take-profit bar starts inside its range, at its maximum of 300.
            assertTrue(text(bars[0], R.id.tv_value).startsWith("300点"));
            // Adding at the maximum keeps the stop-loss at 90.
            bars[1].findViewById(R.id.bt_add).performClick();
            assertTrue(text(bars[1], R.id.tv_value).startsWith("90点"));
            // A hundred steps down is more than enough to reach the floor from 90.
            for (int i = 0; i < 100; i++) {
                bars[1].findViewById(R.id.bt_sub).performClick();
            }
            // The floor is 7, shown with its money on the deposit of 10: 7% is 0.7.
            assertEquals("7点(0.7元)", text(bars[1], R.id.tv_value));
        });

        row(positions, 0).findViewById(R.id.rl_body).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
        String details = text(detail.getWindow().getDecorView(), R.id.tv_details);
        // The detail text is passed as the failure message, so a failing check shows what the page
        // said.
        assertTrue(details, details.contains("止损：7%") && details.contains("止盈：300%"));
    }

    /** The edit sheet, opened for a new order, presets take-profit to its maximum, 300. */
    @Test
    public void theEditSheetPresetsTakeProfitToItsMaximum() throws Exception {
        MainActivity main = TradeSteps.tradeTab();
        ProGroupBean group = (ProGroupBean) list(main.findViewById(R.id.view_create_order), R.id.lv_trade_list).getAdapter().getItem(1);
        // The account bean comes through Backend.reply from getAccountInfo, as the screen would
        // receive it.
        ResAccountBean account = Backend.reply(callBack -> new UserAction(main).getAccountInfo(new JSONObject(), false, callBack));
        Intent intent = new Intent(main, HangUpdateActivity.class);
        intent.putExtra("mGroupBean", group);
        intent.putExtra("account", account);
        // tradetype 1 with no existing order makes this the sheet for a new order.
        intent.putExtra("tradetype", 1);
        HangUpdateActivity sheet = Robolectric.buildActivity(HangUpdateActivity.class, intent).setup().get();
        assertTrue(text(sheet.findViewById(R.id.sbr_up), R.id.tv_value).startsWith("300点"));
    }

    /** A bar of range 2 shows and reports the same values, up to its stated maximum. */
    @Test
    public void aBarOfRangeTwoShowsAndReportsTheSameValue() {
        // The activity is only created, not set up, since it serves just as the bar's Context.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        RedSeeekBar bar = new RedSeeekBar(main, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.range, "2").addAttribute(R.attr.suffix, "点").build());
        // The maximum is set before the value, so that 20 lies inside the range when set.
        bar.setMaxValue(100);
        bar.setValue(20);
        assertEquals(20, bar.getValue());
        // A hundred taps of add run past 100, showing the value stops at the maximum.
        for (int i = 0; i < 100; i++) {
            bar.findViewById(R.id.bt_add).performClick();
        }
        assertEquals(100, bar.getValue());
        assertTrue(text(bar, R.id.tv_value).startsWith("100点"));
    }

    /** Pushes a price as the price feed does and returns the P/L the position then shows. */
    private static double push(MainActivity main, ListView positions, String code, double price) {
        MyApplication app = (MyApplication) main.getApplication();
        // The JSON sets the latest price and the last-day close to the same value, so only the
        // position's P/L moves with the push.
        app.updateLatestPrice(new Gson().fromJson("{\"pro_code\":\"" + code + "\",\"latest_price\":" + price
                + ",\"price_end_lastday\":" + price + "}", LatestProPriceBean.class));
        // The broadcast makes the screen take the new price; without it, the stored price alone is
        // not redrawn.
        main.sendBroadcast(new Intent("tcp_price_change_action"));
        // Idling the main looper delivers the broadcast and runs the redraw before the row is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        double pl = number(row(positions, 0), R.id.tv_profit_loss);
        // The total of the tab follows it.
        assertEquals(pl, number(main.getWindow().getDecorView(), R.id.deal_create_price), 0.001);
        return pl;
    }
}
