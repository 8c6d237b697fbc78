/*
 * Drives the comment screen of one seeded circle post against the backend. setUp opens the post
 * from the circle list the way a row tap does and waits for its replies, then each test types into
 * the shared edit field and presses send. Replies are read back through reply(), which asks the
 * adapter for a new row on every call, so a wait that polls it sees the adapter's latest data.
 */
package com.zentenex.taojin.circle;

import static com.zentenex.taojin.circle.CircleSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.CircleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CirclePostTest {

    /**
     * row() compares this with each listed post's decoded text, so it must match that text
     * exactly.
     */
    private static final String OIL = "原油库存数据出来了，大家怎么看？";

    private CircleActivity activity;
    private ListView replies;
    private EditText edit;

    /** A new user opens a post from the circle list, as a tap on its row does. */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        ListView list = CircleSteps.circleList();
        CircleSteps.row(list, OIL).findViewById(R.id.item_circle_linear).performClick();
        // The tap only starts CircleActivity from the list's host, so its Intent is taken from
        // that host and used to open the screen with the extras the row put in it.
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        activity = Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
        replies = (ListView) activity.findViewById(R.id.circle_list);
        edit = (EditText) activity.findViewById(R.id.circle_edit);
        // The test reads the first reply at once, so setup holds until replies have been bound.
        Backend.waitFor(() -> replies.getAdapter().getCount() > 0);
    }

    /** A reply written with an emoji appears under the post, and an answer to it under the reply. */
    @Test
    public void replyAppearsUnderItsPost() {
        assertEquals(OIL, text(activity.getWindow().getDecorView(), R.id.circle_content));
        assertEquals("短线偏多。", text(reply(0), R.id.item_circle_comment_content));
        // Taken before sending, so the new reply lands at position count and the header total
        // becomes count + 1.
        final int count = replies.getAdapter().getCount();

        edit.setText("看多");
        edit.setSelection(edit.length());
        activity.findViewById(R.id.circle_act_menji).performClick();
        // Lets the work the emoji button posted run, so the grid is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        GridView emoji = (GridView) activity.findViewById(R.id.emoji_grid);
        tap(emoji, 0);
        tap(emoji, 1);
        tap(emoji, emoji.getAdapter().getCount() - 1); // backspace takes the whole second emoji
        // Taps 0 and 1 append two emoji, and the backspace cell removes all of the second, which
        // leaves the typed text plus emoji 0.
        String written = "看多" + emoji.getAdapter().getItem(0);
        assertEquals(written, edit.getText().toString());

        activity.findViewById(R.id.circle_act_send).performClick();
        Backend.waitFor(() -> replies.getAdapter().getCount() == count + 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(written, text(reply(count), R.id.item_circle_comment_content));
        assertEquals(String.valueOf(count + 1), text(activity.getWindow().getDecorView(), R.id.circle_reply));

        // Tapping a reply turns the next send into an answer to it, and the hint's prefix shows
        // this.
        reply(count).findViewById(R.id.item_circle_comment_linear1).performClick();
        assertTrue(edit.getHint().toString().startsWith("回复："));
        edit.setText("补充一句");
        activity.findViewById(R.id.circle_act_send).performClick();
        // The nested answers list is polled for visibility because it only shows once the reply
        // has an answer.
        Backend.waitFor(() -> reply(count).findViewById(R.id.item_circle_comment_name_item).getVisibility() == View.VISIBLE);
        ListView answers = (ListView) reply(count).findViewById(R.id.item_circle_comment_name_item);
        assertTrue(text(answers.getAdapter().getView(0, null, answers), R.id.item_circle_two_reply).endsWith(":补充一句"));

        // The hint is back to a general comment, and so is what the next send posts.
        assertEquals("快来发表你的评论吧！~", edit.getHint().toString());
        edit.setText("再看看");
        activity.findViewById(R.id.circle_act_send).performClick();
        // count + 2 shows that the third send went in as a new top-level reply, not as another
        // answer.
        Backend.waitFor(() -> replies.getAdapter().getCount() == count + 2);
        assertEquals("再看看", text(reply(count + 1), R.id.item_circle_comment_content));
    }

    /** A reply longer than 25 characters is refused before anything is sent. */
    @Test
    public void longReplyIsRefused() {
        int count = replies.getAdapter().getCount();
        // The text is 26 characters, one over the limit.
        edit.setText("这条评论写得实在太长了已经超过了二十五个字的上限了吧");
        activity.findViewById(R.id.circle_act_send).performClick();
        assertEquals("评论内容不能超过25个字", ShadowToast.getTextOfLatestToast());
        // With nothing sent there is nothing to wait on, so half a second of wall time passes
        // before the count is checked, which gives a stray request time to land.
        final long later = System.currentTimeMillis() + 500;
        Backend.waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(count, replies.getAdapter().getCount());
        assertEquals("这条评论写得实在太长了已经超过了二十五个字的上限了吧", edit.getText().toString());
    }

    /**
     * A null recycled view makes the adapter inflate and bind a new row every time.
     */
    private View reply(int position) {
        return replies.getAdapter().getView(position, null, replies);
    }

    /**
     * The cell's own view and its position, used also as the id, reach the grid's item listener
     * the way a real tap would.
     */
    private static void tap(GridView grid, int position) {
        ListAdapter adapter = grid.getAdapter();
        grid.performItemClick(adapter.getView(position, null, grid), position, position);
    }
}
