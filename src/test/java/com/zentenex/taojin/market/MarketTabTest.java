/*
 * Switches MainActivity to the market tab and checks the group tabs and the quote rows each group
 * lists. It also checks that rows redraw on feed prices, that the fx group is polled every five
 * seconds, and that a slow fx reply never lands under the next group. setUp clicks rb_price and
 * captures the tab strip and the inner quote list for every test. Rows are read through
 * MarketSteps, and the tests wait on the names shown rather than on request completion.
 */
package com.zentenex.taojin.market;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.activity.MarketActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.net.base.GsonUtil;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The market tab of MainActivity against the stand-in's groups (seed.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MarketTabTest {

    private MainActivity main;
    private View tabs;
    private ListView list;

    @Before
    public void setUp() {
        Backend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicked before the lookups below so they find the market tab's views.
        main.findViewById(R.id.rb_price).performClick();
        tabs = main.findViewById(R.id.lv_app_list);
        list = ((PullToRefreshListView) main.findViewById(R.id.lv_market_list)).getRefreshableView();
    }

    @Test
    public void groupsListTheirQuotesLiveAndOpenTheProductScreen() {
        // the first group is chosen once the groups arrive
        Backend.waitFor(() -> MarketSteps.names(list).size() == 3);
        // Three names means the first group's rows have been drawn; the order is the one the
        // server sends.
        assertEquals(Arrays.asList("粤银", "粤油", "粤铜"), MarketSteps.names(list));
        assertTrue(MarketSteps.tab(tabs, "粤商平台").isSelected());

        MarketSteps.tab(tabs, "吉商平台").performClick();
        Backend.waitFor(() -> MarketSteps.names(list).contains("吉银"));
        assertEquals(Arrays.asList("吉银", "吉咖啡", "吉铝"), MarketSteps.names(list));
        assertTrue(MarketSteps.tab(tabs, "吉商平台").isSelected());

        // feed quotes (the feed sends every product) redraw the rows
        MyApplication app = (MyApplication) main.getApplication();
        for (String code : new String[]{"JAG", "JCOF", "JAL"}) {
            // Each quote has latest 3800 against a previous close of 4000, so the change is (3800
            // - 4000) / 4000 = -5.0%.
            app.updateLatestPrice(GsonUtil.json2bean("{\"pro_code\":\"" + code + "\",\"latest_price\":3800.0,"
                    + "\"price_end_lastday\":4000.0,\"during_type\":1,\"update_time\":\"0\"}", LatestProPriceBean.class));
        }
        // Storing a price does not redraw the rows; they update when this broadcast action
        // arrives.
        main.sendBroadcast(new Intent("tcp_price_change_action"));
        // Child 1 is the first product because child 0 is the pull label.
        Backend.waitFor(() -> "3800".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_price)).getText().toString()));
        assertEquals("-5.0%", ((TextView) list.getChildAt(1).findViewById(R.id.tv_change)).getText().toString());

        // Position 1 and id 1 point at the first product row after the pull label.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("JAG", ((ProGroupBean) product.getSerializableExtra("bean")).getPro_code());
    }

    @Test
    public void fxGroupIsPolled() {
        Backend.waitFor(() -> MarketSteps.names(list).size() == 3);
        MarketSteps.tab(tabs, "国际黄金").performClick();
        Backend.waitFor(() -> MarketSteps.names(list).contains("伦敦金"));
        assertEquals(Arrays.asList("伦敦金", "伦敦银"), MarketSteps.names(list));
        assertEquals("XAUUSD", ((TextView) list.getChildAt(1).findViewById(R.id.tv_code)).getText().toString());

        // the list is fetched again every five seconds
        final TextView price = (TextView) list.getChildAt(1).findViewById(R.id.tv_price);
        // Clearing the price lets the test see that a new fetch wrote it again.
        price.setText("");
        // Advancing the main looper's clock by five seconds fires the scheduled fetch.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        Backend.waitFor(() -> !price.getText().toString().isEmpty());

        // leaving the tab stops the polling
        main.findViewById(R.id.rb_home).performClick();
        price.setText("");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The condition holds at once; the call only gives any reply already sent a chance to
        // arrive before the check.
        Backend.waitFor(() -> true);
        assertEquals("", price.getText().toString());
    }

    /** An fx reply that arrives after the user moved to another group never shows under that group. */
    @Test
    public void lateFxReplyStaysOffTheNextGroup() throws Exception {
        Backend.waitFor(() -> MarketSteps.names(list).size() == 3);
        // The stand-in answers nothing while its lock is held: a slow network.
        Field lock = BackendServer.class.getDeclaredField("lock");
        lock.setAccessible(true);
        // Backend.start() is called again here for the server instance whose lock is taken.
        synchronized (lock.get(Backend.start())) {
            MarketSteps.tab(tabs, "国际黄金").performClick();
            // Idling between the clicks lets the fx request go out before the user moves to the
            // next group.
            shadowOf(getMainLooper()).idle();
            MarketSteps.tab(tabs, "吉商平台").performClick();
        }
        // The pause gives the server time to answer both held requests once the lock is released.
        Thread.sleep(1000);
        // Tasks run one at a time with the adapter scanned after each, so an fx row that shows
        // even briefly is caught, not only the final state.
        while (!shadowOf(getMainLooper()).isIdle()) {
            shadowOf(getMainLooper()).runOneTask();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object row = list.getAdapter().getItem(i);
                // Rows that are not ProGroupBean pass; any ProGroupBean with isFromFx set fails
                // the test.
                assertTrue(!(row instanceof ProGroupBean) || !((ProGroupBean) row).isFromFx());
            }
        }
        Backend.waitFor(() -> MarketSteps.names(list).contains("吉银"));
        assertEquals(Arrays.asList("吉银", "吉咖啡", "吉铝"), MarketSteps.names(list));
    }
}
