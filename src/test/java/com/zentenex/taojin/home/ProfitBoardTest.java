/*
 * Drives MainActivity's home list into the profit ranking and the broadcast row, then builds each
 * follow-up screen from the intent the click produced. Each test checks that the detail screen
 * shows the same values as the row it came from. setUp starts the backend, builds MainActivity and
 * waits until the broadcast row rl_above exists and is visible, so both tests start with home data
 * loaded. Values are read through text and compared row against detail; no reply is faked here.
 */
package com.zentenex.taojin.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.activity.ProfitBrocastActivity;
import com.zentenex.taojin.activity.ProfitItemActivity;
import com.zentenex.taojin.activity.ProfitListActivity;
import com.zentenex.taojin.model.OrderListItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profit board reached from the home tab: the ranking with its entries, and the closed
 * positions of the rolling broadcast (the stand-in's seeded trades).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ProfitBoardTest {

    private MainActivity main;
    /**
     * The inner ListView of the pull-to-refresh home list; header views and rows are searched from
     * here.
     */
    private ListView home;

    @Before
    public void setUp() {
        Backend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = ((PullToRefreshListView) main.findViewById(R.id.lv_home_list)).getRefreshableView();
        // Existence alone is not enough: the row must also be VISIBLE before a test may read or
        // click it.
        Backend.waitFor(() -> home.findViewById(R.id.rl_above) != null
                && home.findViewById(R.id.rl_above).getVisibility() == View.VISIBLE);
    }

    /**
     * Casts the found view to TextView, so an id missing under root fails with a
     * NullPointerException and a non-text id with a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rankingListsTheWinnersAndOpensAnEntry() {
        home.findViewById(R.id.home_head_gain).performClick();
        // The ranking is taken from the for-result queue, so the header must start it with
        // startActivityForResult or this returns nothing.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ProfitListActivity.class.getName(), started.intent.getComponent().getClassName());

        // The ranking screen is built from the captured intent, so whatever extras the header put
        // in reach it.
        ProfitListActivity ranking = Robolectric.buildActivity(ProfitListActivity.class, started.intent).setup().get();
        final ListView list = (ListView) ranking.findViewById(R.id.lv_profit);
        // More than two children means the column header and at least two entries are laid out.
        Backend.waitFor(() -> list.getChildCount() > 2);
        // row 0 is the column header; the first winner gets the gold medal instead of a number
        View first = list.getChildAt(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_image).getVisibility());
        // The label must be 盈利 followed by whole digits and %, so 盈利35% passes while 盈利12.5% would
        // not match.
        assertTrue(text(first, R.id.tv_amount).matches("盈利\\d+%"));
        assertTrue(text(first, R.id.tv_reward).endsWith("积分"));

        first.findViewById(R.id.tv_layout).performClick();
        Intent detail = shadowOf(ranking).getNextStartedActivity();
        assertEquals(ProfitItemActivity.class.getName(), detail.getComponent().getClassName());
        // The decor view lets text search the detail screen's whole window.
        View item = Robolectric.buildActivity(ProfitItemActivity.class, detail).setup().get().getWindow().getDecorView();
        assertEquals(text(first, R.id.tv_name), text(item, R.id.profit_item_name));
        assertEquals("1", text(item, R.id.profit_item_noun));
        // A suffix check: for a row amount of 盈利35%, a detail ratio of 35% or 5% both pass.
        assertTrue(text(first, R.id.tv_amount).endsWith(text(item, R.id.profit_item_ratio)));
        assertTrue(text(item, R.id.item_profit_title).endsWith("手"));
    }

    @Test
    public void broadcastRowOpensTheClosedPosition() {
        View above = home.findViewById(R.id.rl_above);
        String money = text(above, R.id.tv_above_money);
        above.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfitBrocastActivity.class.getName(), started.getComponent().getClassName());
        // The row hands over the whole position as a Serializable extra under "bean"; its profit
        // must equal the money the row displayed.
        OrderListItemBean bean = (OrderListItemBean) started.getSerializableExtra("bean");
        assertEquals(money, bean.getPro_loss());

        View detail = Robolectric.buildActivity(ProfitBrocastActivity.class, started).setup().get().getWindow().getDecorView();
        assertEquals(money, text(detail, R.id.tv_profit_loss));
        // Name, amount and 手 are joined with no spaces, so name 粤银 and amount 2 must read 粤银2手.
        assertEquals(bean.getPro_name() + bean.getAmount() + "手", text(detail, R.id.tv_order_amount));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_deferred).getVisibility());
    }
}
