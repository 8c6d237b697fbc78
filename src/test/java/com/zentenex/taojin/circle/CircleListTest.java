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
import android.view.View;
import android.widget.ListView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        assertEquals("稳健投资", text(row, R.id.item_circle_name));
        assertEquals(SILVER, text(row, R.id.item_circle_content));
        assertEquals("1", text(row, R.id.item_circle_comment));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_circle_attention).getVisibility());
        assertEquals("关注", text(row, R.id.item_circle_attention));
        assertEquals(View.GONE, row.findViewById(R.id.item_circle_imggrid).getVisibility());
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.circle_frag_order).getVisibility());

        list.getRootView().findViewById(R.id.circle_frag_create).performClick();
        list.getRootView().findViewById(R.id.circle_frag_task).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("go_to_trade_action", sent.get(sent.size() - 2).getAction());
        assertEquals("to_my_order_action", sent.get(sent.size() - 1).getAction());
    }

    /** A like counts once the stand-in accepts it, and the next load reads it back. */
    @Test
    public void likeIsCountedAndKept() throws Exception {
        Backend.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        final ListView list = CircleSteps.circleList();
        View row = row(list, TREND);
        final int likes = Integer.parseInt(text(row, R.id.item_circle_like));
        row.findViewById(R.id.item_circle_like_layout).performClick();
        Backend.waitFor(() -> String.valueOf(likes + 1).equals(text(row(list, TREND), R.id.item_circle_like)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        assertEquals(String.valueOf(likes + 1), text(row(CircleSteps.circleList(), TREND), R.id.item_circle_like));
    }

    /** Logged out, a like asks the user to log in instead of counting. */
    @Test
    public void likeWhenLoggedOutAsksToLogIn() {
        ListView list = CircleSteps.circleList();
        String likes = text(row(list, TREND), R.id.item_circle_like);
        row(list, TREND).findViewById(R.id.item_circle_like_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.tv_confirm));
        assertEquals(likes, text(row(list, TREND), R.id.item_circle_like));
    }
}
