/*
 * Opens MarketActivity for the first product of app 1, building its Bundle from the market list
 * the backend returns, the way the market row sends it. The tests check the title, the K chart
 * candles per period and header values driven by the feed. They also check the landscape layout
 * and the order buttons with and without a user. setUp fetches the list through Backend.reply, so
 * bean holds the server's data before the screen is built, and it keeps controller for
 * configuration changes. candles and orderDialog wait until the chart data or the dialog reach the
 * wanted state, then return it.
 */
package com.zentenex.taojin.market;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.zc.mychart.chart.MyKChart;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.MarketActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ResProGroupListBean;
import com.zentenex.taojin.net.api.GoodsAction;
import com.zentenex.taojin.net.base.GsonUtil;
import com.zentenex.taojin.view.SysLogoutDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MarketActivity for a product of app "1" (粤银 in seed.json): chart, header, orders, rotation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ProductScreenTest {

    private ActivityController<MarketActivity> controller;
    private MarketActivity screen;
    private ProGroupBean bean;

    @Before
    public void setUp() {
        Backend.start();
        // the product as the market tab lists it, sent the way its row sends it
        ResProGroupListBean list = Backend.reply(callBack ->
                new GoodsAction(RuntimeEnvironment.getApplication()).getMarketList(jsonApp1(), false, callBack));
        // The first entry is the product the screen opens for; its fields feed later asserts such
        // as the buy-up count.
        bean = list.getResponse().getData().getList().get(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        // The platform name travels next to the bean as the extra "name".
        bundle.putString("name", "粤商平台");
        controller = Robolectric.buildActivity(MarketActivity.class, new Intent().putExtras(bundle)).setup();
        screen = controller.get();
    }

    /**
     * JSONObject.put declares a checked JSONException; wrapping it lets the helper be used inline.
     */
    private static JSONObject jsonApp1() {
        try {
            return new JSONObject().put("app_id", "1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The candles the K chart shows, once their labels have the given form. */
    private CandleDataSet candles(final String labelForm) {
        // The chart comes from the chart library's layout, so its id is taken from
        // com.zc.mychart.R.
        final MyKChart chart = (MyKChart) screen.findViewById(com.zc.mychart.R.id.mKChart);
        Backend.waitFor(() -> {
            CombinedData data = chart.getCombinedData();
            // Any missing layer means no candles yet, so the wait goes on.
            if (data == null || data.getCandleData() == null || data.getCandleData().getDataSetCount() == 0) {
                return false;
            }
            CandleDataSet set = data.getCandleData().getDataSetByIndex(0);
            // At least two candles are needed for the step check, and the first label must already
            // have the new period's form, so candles left over from the previous period are not
            // returned.
            return set.getEntryCount() > 1 && String.valueOf(set.getEntryForIndex(0).getData()).matches(labelForm);
        });
        return chart.getCombinedData().getCandleData().getDataSetByIndex(0);
    }

    @Test
    public void chartShowsTheCandlesOfEachPeriodAndTheHeaderFollowsTheFeed() throws Exception {
        assertEquals("粤银", text(R.id.title_bar_title));
        // The buy-up count shows the Tread's z_l value followed by %.
        assertEquals(bean.getTread().getZ_l() + "%", text(R.id.tv_buy_up_count));

        RadioGroup periods = (RadioGroup) screen.findViewById(com.zc.mychart.R.id.rg_time_type);
        periods.check(com.zc.mychart.R.id.rb_5_min);
        CandleDataSet fiveMinutes = candles("\\d\\d-\\d\\d \\d\\d:\\d\\d");
        SimpleDateFormat label = new SimpleDateFormat("MM-dd HH:mm");
        int last = fiveMinutes.getEntryCount() - 1;
        // Labels carry no year, so both parse into the same default year and their difference is
        // the candle step, which must be 5 × 60000 ms.
        long step = label.parse((String) fiveMinutes.getEntryForIndex(last).getData()).getTime()
                - label.parse((String) fiveMinutes.getEntryForIndex(last - 1).getData()).getTime();
        assertEquals(5 * 60000L, step);

        periods.check(com.zc.mychart.R.id.rb_day);
        CandleDataSet days = candles("\\d\\d-\\d\\d");
        // More than 30 day candles must be loaded.
        assertTrue(days.getEntryCount() > 30);

        MyApplication app = (MyApplication) screen.getApplication();
        // Latest 4100 against a close of 4000 gives +100.0 and 100 / 4000 = +2.5%, which the
        // header joins with four spaces.
        app.updateLatestPrice(GsonUtil.json2bean("{\"pro_code\":\"YAG\",\"latest_price\":4100.0,"
                + "\"price_end_lastday\":4000.0,\"high_price\":4200.0,\"lowwest_price\":3900.0,\"during_type\":1,"
                + "\"update_time\":\"0\"}", LatestProPriceBean.class));
        screen.sendBroadcast(new Intent("tcp_price_change_action"));
        // The header redraws only after the broadcast, so the wait is on its text.
        Backend.waitFor(() -> "4100.0".equals(text(R.id.tv_new_price)));
        assertEquals("+100.0    +2.5%", text(R.id.tv_change_range));
        assertEquals("最高 4200.0", text(R.id.tv_high));
    }

    @Test
    public void screenTurnsToTheFullChartAndBack() {
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange feeds the landscape configuration through the controller as a
        // rotation would, keeping the same screen object.
        controller.configurationChange(landscape);
        assertEquals(View.GONE, screen.findViewById(R.id.tb_title).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.buy_percent).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_full_screen_name).getVisibility());
        assertEquals("粤银", text(R.id.tv_full_screen_name));

        screen.findViewById(R.id.iv_to_vertical).performClick();
        // Only the requested orientation is checked; the click does not change the configuration
        // itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }

    /** The order dialog once it shows. */
    private static Dialog orderDialog() {
        // An AtomicReference lets the lambda store the dialog it found.
        final AtomicReference<Dialog> shown = new AtomicReference<>();
        Backend.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Other dialogs may be showing too, so all shown dialogs are scanned for one that
                // has dialog_order_type.
                if (dialog.isShowing() && dialog.findViewById(R.id.dialog_order_type) != null) {
                    shown.set(dialog);
                }
            }
            return shown.get() != null;
        });
        return shown.get();
    }

    @Test
    public void orderButtonsOpenTheOrderDialogForAUser() throws Exception {
        // without a user the login prompt comes up instead
        screen.findViewById(R.id.bt_buy_up).performClick();
        // With no user the click shows a SysLogoutDialog, which is dismissed before a user is
        // created.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SysLogoutDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Backend.newUser gives this screen a user, after which the order buttons open the order
        // dialog.
        Backend.newUser(screen);
        screen.findViewById(R.id.bt_buy_down).performClick();
        Dialog order = orderDialog();
        assertEquals("建仓", ((TextView) order.findViewById(R.id.dialog_order_type)).getText().toString());
        assertEquals("粤银", ((TextView) order.findViewById(R.id.dialog_order_product)).getText().toString());
        order.dismiss();

        screen.findViewById(R.id.bt_show_order).performClick();
        // The other order button opens the same dialog, with its type set to 挂单.
        assertEquals("挂单", ((TextView) orderDialog().findViewById(R.id.dialog_order_type)).getText().toString());
    }
}
