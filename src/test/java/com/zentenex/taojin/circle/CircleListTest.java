/*
 * Checks the circle list of posts on the discover tab against Backend. Rows show the author, text
 * and counts. A like is counted when logged in and brings up a prompt when logged out. A failed
 * page load is asked again, and the discover fragment keeps exactly one circle page. CircleSteps
 * builds the list and finds rows by a post's text. Rebuilding the list shows that a count was
 * stored and not only drawn. Backend is started before each test and started again inside the
 * paging test after requests were pointed elsewhere.
 */
package com.zentenex.taojin.circle;

import static com.zentenex.taojin.circle.CircleSteps.row;
import static com.zentenex.taojin.circle.CircleSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.fragment.DiscoverFragment;
import com.zentenex.taojin.model.InvitationIndexModel;
import com.zentenex.taojin.utils.UserUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleListTest {

    private static final String SILVER = "今天白银走势不错，早盘买涨已经止盈了。";
    private static final String TREND = "趋势没走完之前，不要轻易逆势。";

    @Before
    public void setUp() {
        Backend.start();
    }

    /** The stand-in's posts with author, text and counts; the two trade buttons broadcast to the trade tab. */
    @Test
    public void listShowsStandInPosts() {
        ListView list = CircleSteps.circleList();
        View row = row(list, SILVER);
        // The row is found by its post text, and its author and comment count come from Backend's
        // data.
        assertEquals("稳健投资", text(row, R.id.item_circle_name));
        assertEquals(SILVER, text(row, R.id.item_circle_content));
        assertEquals("1", text(row, R.id.item_circle_comment));
        // With nobody logged in, the follow button shows and reads as not yet followed.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_circle_attention).getVisibility());
        assertEquals("关注", text(row, R.id.item_circle_attention));
        // A post without images hides the image grid.
        assertEquals(View.GONE, row.findViewById(R.id.item_circle_imggrid).getVisibility());
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.circle_frag_order).getVisibility());

        list.getRootView().findViewById(R.id.circle_frag_create).performClick();
        list.getRootView().findViewById(R.id.circle_frag_task).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Each click sends one broadcast in order, so the last two broadcasts are the two buttons'
        // actions.
        assertEquals("go_to_trade_action", sent.get(sent.size() - 2).getAction());
        assertEquals("to_my_order_action", sent.get(sent.size() - 1).getAction());
    }

    /** A like counts once the stand-in accepts it, and the next load reads it back. */
    @Test
    public void likeIsCountedAndKept() throws Exception {
        Backend.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        final ListView list = CircleSteps.circleList();
        View row = row(list, TREND);
        // The current count is read first, so the check works whatever count Backend holds.
        final int likes = Integer.parseInt(text(row, R.id.item_circle_like));
        row.findViewById(R.id.item_circle_like_layout).performClick();
        // The reply comes later and the list redraws, so the row is looked up again on each poll.
        Backend.waitFor(() -> String.valueOf(likes + 1).equals(text(row(list, TREND), R.id.item_circle_like)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        // A freshly built list loads from Backend again and still shows the new count.
        assertEquals(String.valueOf(likes + 1), text(row(CircleSteps.circleList(), TREND), R.id.item_circle_like));
    }

    /** Logged out, a like asks the user to log in instead of counting. */
    @Test
    public void likeWhenLoggedOutAsksToLogIn() {
        ListView list = CircleSteps.circleList();
        String likes = text(row(list, TREND), R.id.item_circle_like);
        row(list, TREND).findViewById(R.id.item_circle_like_layout).performClick();
        // Runs the posted work on the main looper so the login prompt is shown.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.tv_confirm));
        // The logged-out like left the count unchanged.
        assertEquals(likes, text(row(list, TREND), R.id.item_circle_like));
    }

    /** A pull-up that failed (no network) is asked again by the next pull-up, so its posts show. */
    @Test
    public void failedPullUpLoadsItsPageNextTime() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Backend.newUser(host);
        // Eleven posts, so one of them falls beyond the first page of ten.
        for (int i = 0; i < 11; i++) {
            // Post content is sent Base64-encoded and decoded the same way when read back.
            String text = java.util.Base64.getEncoder().encodeToString(("翻页" + i).getBytes("UTF-8"));
            Backend.post("invitationSave", UserUtil.getToken(host), new JSONObject().put("content", text));
        }
        final ListView list = CircleSteps.circleList();
        final View placeholder = list.getRootView().findViewById(R.id.circle_frag_order);
        // The pull-up listener is read from PullToRefreshBase's private field so a pull-up can be
        // fired without a gesture. list.getParent() is the pull-to-refresh wrapper.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> pull =
                (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list.getParent());

        System.setProperty(Globparams.API_TEST_ADDRESS, "http://127.0.0.1:1/");
        try {
            pull.onPullUpToRefresh(null);
            // The placeholder view shows once the failed load is handled.
            Backend.waitFor(() -> placeholder.getVisibility() == View.VISIBLE);
        } finally {
            // Backend is started again in finally, so requests reach it again even if the wait
            // failed.
            Backend.start();
        }
        // The page was not advanced by the failure, so this pull-up asks for the same page again.
        pull.onPullUpToRefresh(null);
        Backend.waitFor(() -> CircleSteps.adapter(list).getCount() > 10);
        InvitationIndexModel.ResponseBean.DataBeanX.ListBean post =
                (InvitationIndexModel.ResponseBean.DataBeanX.ListBean) CircleSteps.adapter(list).getItem(10);
        // Newest posts come first, so index 10 is the oldest of the eleven, the first one saved.
        assertEquals("翻页0", new String(Base64.decode(post.getData().getContent(), Base64.NO_PADDING)));
    }

    /** The circle page belongs to the discover tab: it comes back with the tab's view and goes with the tab. */
    @Test
    public void discoverTabOwnsItsCirclePage() {
        FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get()
                .getSupportFragmentManager();
        DiscoverFragment discover = new DiscoverFragment();
        fragments.beginTransaction().add(android.R.id.content, discover).commitNow();
        // Detaching and attaching destroys the tab's view and creates it again.
        fragments.beginTransaction().detach(discover).commitNow();
        fragments.beginTransaction().attach(discover).commitNow();
        // Lets the pager fill its page before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) discover.getView().findViewById(R.id.view_page);
        assertEquals(1, pager.getAdapter().getCount());
        // One page in the adapter and one child view means the reattach did not add a second
        // circle page.
        assertEquals(1, pager.getChildCount());

        fragments.beginTransaction().remove(discover).commitNow();
        // No fragment is left in the activity's manager, so the circle page went with the tab.
        assertEquals(0, fragments.getFragments().size());
    }
}
