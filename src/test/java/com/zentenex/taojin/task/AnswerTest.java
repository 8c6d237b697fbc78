/*
 * Works through AnswerActivity's quiz pages and its adapter under Robolectric. The first test
 * finds the right answer from the drawable the yes button gets after a click, checks that next
 * stays put after the wrong answer and advances after the right one, then asks the task API
 * whether the quiz task (type "3") is finished. The second test gives the adapter a new
 * one-question set and checks that a page already built shows it. The page helper lays the pager
 * out and finds each page view by its count label.
 */
package com.zentenex.taojin.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.AnswerActivity;
import com.zentenex.taojin.adapter.AnswerPageAdapter;
import com.zentenex.taojin.model.AnswerIndexModel;
import com.zentenex.taojin.model.TaskModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.GsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

    /**
     * Each question: next stays put after the wrong answer and moves on after the right one; the
     * last one's submit reports the quiz, which the stand-in then counts as a finished task.
     */
    @Test
    public void quizReachesItsEndAndIsReported() throws Exception {
        Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A new user is created on a plain host activity, which later also serves as the context
        // for the UserAction call.
        Backend.newUser(host);

        final AnswerActivity activity = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_answer);
        // The questions load asynchronously, so the count is read only after the adapter holds at
        // least one.
        Backend.waitFor(() -> pager.getAdapter().getCount() > 0);
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View page = page(pager, i);
            View yes = page.findViewById(R.id.item_answer_yes_layout);
            View no = page.findViewById(R.id.item_answer_no_layout);
            yes.performClick();
            // Clicking yes only serves to read its background: bg_answer_green means yes is right
            // and no is wrong, otherwise the reverse. For example, if yes turns green, wrong = no
            // and right = yes.
            boolean yesRight = shadowOf(yes.getBackground()).getCreatedFromResId() == R.drawable.bg_answer_green;
            View wrong = yesRight ? no : yes;
            View right = yesRight ? yes : no;
            View next = page.findViewById(R.id.item_answer_next);

            wrong.performClick();
            next.performClick();
            // After a wrong answer, next leaves the pager on question i.
            assertEquals(i, pager.getCurrentItem());

            right.performClick();
            next.performClick();
            // The last question's button submits instead of advancing, so no index is checked
            // there; the activity finishing shows the submit went through.
            if (i < count - 1) {
                assertEquals(i + 1, pager.getCurrentItem());
            }
        }
        Backend.waitFor(activity::isFinishing);

        // Backend.reply turns the callback-based getTask into a returned TaskModel.
        TaskModel tasks = Backend.reply(callBack -> new UserAction(host).getTask(new JSONObject(), callBack));
        boolean quizDone = false;
        for (TaskModel.ResponseBean.DataBean.TasksBean task : tasks.getResponse().getData().getTasks()) {
            // The |= makes any task of type "3" with status 1 enough, whatever its position.
            quizDone |= "3".equals(task.getType_id()) && task.getStatus() == 1;
        }
        assertTrue(quizDone);
    }

    /** A second question set replaces the questions on the pages already shown. */
    @Test
    public void newQuestionSetReplacesShownPages() throws Exception {
        Backend.start();
        Backend.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        AnswerActivity activity = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_answer);
        // More than one question is required, so the first page starts out as a non-last page.
        // After the one-question replacement, its button text must change to submit.
        Backend.waitFor(() -> pager.getAdapter().getCount() > 1);
        // The first page is built before the replacement, so the check covers a page that was
        // already shown.
        page(pager, 0);

        ((AnswerPageAdapter) pager.getAdapter()).addAll(Collections.singletonList(GsonUtil.json2bean(
                "{\"question\":\"新题\",\"answer1\":\"是\",\"answer2\":\"否\",\"answer\":\"1\",\"explain\":[]}",
                AnswerIndexModel.ResponseBean.DataBeanX.DataBean.class)));
        // With one question the label becomes "1/1", which is how the helper finds the refreshed
        // page 0.
        View page = page(pager, 0);
        assertEquals("新题", ((TextView) page.findViewById(R.id.item_answer_title)).getText().toString());
        assertEquals("提交", ((TextView) page.findViewById(R.id.item_answer_next)).getText().toString());
    }

    /** The page the pager shows for question i, laid out as on screen. */
    private static View page(ViewPager pager, int i) {
        // ViewPager only adds page views once it is measured and laid out, so an unlaid-out pager
        // would have no children to search.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        // The label reads position + 1 over the total; for example, i = 0 of 5 gives "1/5".
        // Children are matched by this label because their order need not follow position.
        String count = (i + 1) + "/" + pager.getAdapter().getCount();
        for (int c = 0; c < pager.getChildCount(); c++) {
            View child = pager.getChildAt(c);
            if (count.equals(((TextView) child.findViewById(R.id.item_answer_count)).getText().toString())) {
                return child;
            }
        }
        // If no child carries the label, the test fails here instead of getting a null page.
        throw new AssertionError("question " + (i + 1) + " is not on the pager");
    }
}
