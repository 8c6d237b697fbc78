/*
 * Runs MainActivity's home tab against the seeded backend and checks the rows it binds and the
 * screens they start. setUp waits until the header, the four fixed rows and at least one news row
 * are laid out and the product names are filled, so children can be addressed by index and child 5
 * is the first news row. text() returns the first view with an id anywhere in the list, which for
 * product fields is the left hot product, YAG.
 */
package com.zentenex.taojin.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.activity.MarketActivity;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.adapter.HomeAdapter;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.net.base.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab of MainActivity against the stand-in (seed.json): banners, hot products and news
 * rows, what they open, and prices following the feed. The screen is tall so every row is laid
 * out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomeTabTest {

    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        Backend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = ((PullToRefreshListView) main.findViewById(R.id.lv_home_list)).getRefreshableView();
        // header, four fixed rows, then the news
        Backend.waitFor(() -> list.getChildCount() > 5 && !text(R.id.tv_prod_name).isEmpty());
    }

    private String text(int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void listsBannersProductsAndNewsAndOpensThem() {
        // the hot products are the first product of each app, three to a page
        View left = list.findViewById(R.id.pv_item_left);
        assertEquals("粤银", ((TextView) left.findViewById(R.id.tv_prod_name)).getText().toString());
        assertEquals("吉银", ((TextView) list.findViewById(R.id.pv_item_middle).findViewById(R.id.tv_prod_name)).getText().toString());
        left.performClick();
        // The product tap passes its ProGroupBean as a serializable extra named bean.
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("YAG", ((ProGroupBean) product.getSerializableExtra("bean")).getPro_code());

        // the first news row (a vote) comes right after the fixed rows and opens its page
        View newsRow = list.getChildAt(5);
        assertEquals("美联储议息在即，白银走势如何？", ((TextView) newsRow.findViewById(R.id.tv_title)).getText().toString());
        // Position 5 counts the header, so the click reaches the first news item.
        list.performItemClick(newsRow, 5, 5);
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), news.getComponent().getClassName());
        // The expected address comes from the app's own builder, for news id 1.
        assertEquals(NetConstantValue.getNewsInfoUrl("1", main), news.getStringExtra("url"));

        // three banners cycle; a tap opens the banner's page
        View banner = list.findViewById(R.id.icv_image);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child is its ViewPager of pages.
        ViewPager pages = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(NetConstantValue.getBaseUrl() + "page/faq?from=banner", page.getStringExtra("url"));
    }

    /** A vote redraws its own row with the new share: one 看跌 on the seed's 62/38 gives 61% | 39%. */
    @Test
    public void aVoteRedrawsItsNewsRow() throws Exception {
        // A user is made before voting, with main serving only as its context.
        Backend.newUser(main);
        final View newsRow = list.getChildAt(5);
        newsRow.findViewById(R.id.bt_vote_down).performClick();
        // Polls the row that was held before the tap, so the test only passes if that same view is
        // redrawn.
        Backend.waitFor(() -> "61%".equals(((TextView) newsRow.findViewById(R.id.tv_up_percent)).getText().toString()));
        assertEquals("39%", ((TextView) newsRow.findViewById(R.id.tv_down_percent)).getText().toString());
    }

    /** A vote row's holder bound to the other vote counts down that vote's deadline (9.5 h, then 20 h). */
    @Test
    public void reusedVoteRowCountsDownItsOwnDeadline() {
        // On the wrapped adapter, position 4 is the first news row, which is list child 5 behind
        // the header.
        HomeAdapter adapter = (HomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = adapter.getView(4, null, list);
        shadowOf(Looper.getMainLooper()).idle();
        // Two digits of whole hours left, so 9.5 hours reads 09.
        assertEquals("09", ((TextView) row.findViewById(R.id.tv_hour)).getText().toString());

        // Binds the same row to position 7, the other vote. A row that kept the old deadline would
        // still read 09.
        adapter.getView(7, row, list);
        shadowOf(Looper.getMainLooper()).idle();
        // The 20-hour deadline reads 19 because slightly less than 20 whole hours are left by the
        // time it is shown.
        assertEquals("19", ((TextView) row.findViewById(R.id.tv_hour)).getText().toString());
    }

    @Test
    public void hotProductPricesFollowTheFeed() {
        MyApplication app = (MyApplication) main.getApplication();
        // Feeds YAG a price of 4321 against 4000 at the end of the previous day.
        app.updateLatestPrice(GsonUtil.json2bean("{\"pro_code\":\"YAG\",\"latest_price\":4321.0,"
                + "\"price_end_lastday\":4000.0,\"during_type\":1,\"update_time\":\"0\"}", LatestProPriceBean.class));
        // The broadcast is what makes the home list read the prices again.
        main.sendBroadcast(new Intent("tcp_price_change_action"));
        Backend.waitFor(() -> "4321".equals(text(R.id.tv_prod_current_price)));
        // 4321 - 4000 = 321, shown with a sign and one decimal.
        assertEquals("+321.0", text(R.id.tv_prod_change_value));
        // 321 / 4000 = 8.025%, shown to two places as +8.03%.
        assertEquals("+8.03%", text(R.id.tv_prod_change_proportion));
    }
}
