/*
 * Edits the self-select group of a new user. On the market tab's 自选 tab, the add button starts
 * SetMyMarketActivity for a result. There, rows are removed from the user's list and products are
 * added from each app, and saving must finish with RESULT_OK and a toast. The result is then fed
 * back to MainActivity, which reads the group again and shows it in the saved order. A second test
 * builds the editor directly with one product and no apps and checks that removing the last
 * product blocks saving.
 */
package com.zentenex.taojin.market;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.activity.SetMyMarketActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The self-select group of the market tab, edited in SetMyMarketActivity and saved on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class SelfSelectTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * Clicks tv_action on the first laid-out row with that name: in the user's list this removes
     * the product, in the product list it adds it. Rows out of view are not searched.
     */
    private static void action(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.tv_action).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void editedSelfSelectListIsSavedAndShown() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.newUser(main);
        main.findViewById(R.id.rb_price).performClick();
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_market_list)).getRefreshableView();
        // The first group is waited for so the tab strip is filled before 自选 is looked up.
        Backend.waitFor(() -> MarketSteps.names(list).size() == 3);

        // a new user's self-select group holds a product of each of the first three apps
        MarketSteps.tab(main.findViewById(R.id.lv_app_list), "自选").performClick();
        Backend.waitFor(() -> MarketSteps.names(list).contains("华银"));
        assertEquals(Arrays.asList("粤银", "吉银", "华银"), MarketSteps.names(list));
        // Child 3 is the last product row because child 0 is the pull label; only the last row
        // shows tv_add, and the first hides it.
        View add = list.getChildAt(3).findViewById(R.id.tv_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_add).getVisibility());

        add.performClick();
        // The editor's intent is kept so it can be handed back with the result later.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SetMyMarketActivity.class.getName(), started.intent.getComponent().getClassName());
        final SetMyMarketActivity edit = Robolectric.buildActivity(SetMyMarketActivity.class, started.intent).setup().get();
        ListView mine = (ListView) edit.findViewById(R.id.lv_my_list);
        final ListView products = (ListView) edit.findViewById(R.id.lv_pro_list);
        assertEquals(Arrays.asList("粤银", "吉银", "华银"), MarketSteps.names(mine));
        // the products of the first app, the ones already chosen marked
        Backend.waitFor(() -> MarketSteps.names(products).size() == 3);
        assertEquals("已添加", ((TextView) products.getChildAt(0).findViewById(R.id.tv_action)).getText().toString());

        action(mine, "吉银");
        action(products, "粤油");
        MarketSteps.tab(edit.findViewById(R.id.lv_app_list), "中商平台").performClick();
        Backend.waitFor(() -> MarketSteps.names(products).contains("中铜"));
        action(products, "中铜");
        Backend.waitFor(() -> true);
        // Removing 吉银 keeps the rest in order, and additions from different apps are appended at
        // the end.
        assertEquals(Arrays.asList("粤银", "华银", "粤油", "中铜"), MarketSteps.names(mine));

        edit.findViewById(R.id.bt_save).performClick();
        // The editor finishes asynchronously, so the check waits on isFinishing before reading the
        // result code.
        Backend.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // back on the market tab the group is read again from the server
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        Backend.waitFor(() -> MarketSteps.names(list).contains("中铜"));
        assertEquals(Arrays.asList("粤银", "华银", "粤油", "中铜"), MarketSteps.names(list));
        // With four products the add button moves to child 4, the new last row, and child 3 no
        // longer shows it.
        assertTrue(list.getChildAt(4).findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
        assertFalse(list.getChildAt(3).findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theListCannotBeEmptied() throws Exception {
        SetMyMarketActivity edit = Robolectric.buildActivity(SetMyMarketActivity.class,
                new android.content.Intent().putExtra("list", "[{\"pro_code\":\"YAG\",\"pro_name\":\"粤银\"}]")
                        .putExtra("appList", "[]")).setup().get();
        ListView mine = (ListView) edit.findViewById(R.id.lv_my_list);
        action(mine, "粤银");
        Backend.waitFor(() -> true);
        edit.findViewById(R.id.bt_save).performClick();
        // Saving with an empty list shows this toast and leaves the editor open.
        assertEquals("请至少保留一个自选品种", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
