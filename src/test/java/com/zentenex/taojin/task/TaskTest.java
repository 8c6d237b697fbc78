/*
 * Checks TaskActivity's list against Backend for a newly registered user. It covers how open and
 * finished tasks are shown, what each task's button opens by type id, and how the invite task
 * retries once the share info arrives. taskList builds the screen and waits for its rows.
 * rowOfType finds a row by type id through the adapter unwrapped from the pull-to-refresh header.
 * A lost network is simulated by changing the API address property.
 */
package com.zentenex.taojin.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.AnswerActivity;
import com.zentenex.taojin.activity.TaskActivity;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.model.TaskModel;
import com.zentenex.taojin.net.api.UserAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Backend.newUser(host);
    }

    /** The stand-in's tasks, open ones under "未完成" with their button, a finished one under "已完成" without. */
    @Test
    public void taskListShowsOpenAndFinishedTasks() throws Exception {
        // A new nickname completes the profile task (type "2") on the stand-in.
        JSONObject nickname = new JSONObject().put("nickname", "淘金新人");
        // The reply is awaited before the list is built, so the profile task is already finished
        // when the tasks load.
        Backend.<ResponseBean>reply(callBack -> new UserAction(host).updateNickName(nickname, callBack));

        ListView list = taskList();
        ListAdapter adapter = rows(list);
        int last = adapter.getCount() - 1;
        View first = adapter.getView(0, null, list);
        assertEquals("未完成", text(first, R.id.item_task_undone_text));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_task_action).getVisibility());
        // Row 1 hides the section heading that row 0 shows, so the heading appears only where a
        // group starts.
        assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.item_task_undone_linear).getVisibility());

        // Each icon comes from the configured backend.
        final ImageView icon = (ImageView) first.findViewById(R.id.item_task_icon);
        // The icon loads asynchronously, so the test waits for a drawable instead of checking it
        // right away.
        Backend.waitFor(() -> icon.getDrawable() != null);

        // Registration (type "6") is finished for a registered user, after the profile task.
        TaskModel.ResponseBean.DataBean.TasksBean registered = (TaskModel.ResponseBean.DataBean.TasksBean) adapter.getItem(last);
        // Finished tasks come after the open ones, with the registration task last.
        assertEquals("6", registered.getType_id());
        assertEquals(View.GONE, adapter.getView(last, null, list).findViewById(R.id.item_task_action).getVisibility());
        TaskModel.ResponseBean.DataBean.TasksBean done = (TaskModel.ResponseBean.DataBean.TasksBean) adapter.getItem(last - 1);
        assertEquals("2", done.getType_id());
        View row = adapter.getView(last - 1, null, list);
        assertEquals(done.getTitle(), text(row, R.id.item_task_title));
        // The profile task is the first finished row, so it shows the "已完成" heading and has no
        // button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_task_undone_linear).getVisibility());
        assertEquals("已完成", text(row, R.id.item_task_undone_text));
        assertEquals(View.GONE, row.findViewById(R.id.item_task_action).getVisibility());
    }

    /** A task's button opens what its type maps to: the quiz for "3", the WeChat dialog for "5". */
    @Test
    public void taskButtonsOpenTheirScreens() {
        ListView list = taskList();
        // The list's context is the TaskActivity that taskList built, which is where the started
        // activity is recorded.
        TaskActivity activity = (TaskActivity) list.getContext();

        rowOfType(list, "3").findViewById(R.id.item_task_action).performClick();
        assertEquals(AnswerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        rowOfType(list, "5").findViewById(R.id.item_task_action).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.bt_close_register) != null);
    }

    /** With the share info not yet had, the invite task asks for it; the next tap opens the invite page. */
    @Test
    public void inviteOpensOnceTheShareInfoArrives() {
        // The network is down while the screen starts, so neither the tasks nor the share info arrive.
        String address = System.getProperty(Globparams.API_TEST_ADDRESS);
        System.setProperty(Globparams.API_TEST_ADDRESS, "http://127.0.0.1:1/");
        ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class).setup();
        // Two toasts are expected, one for each failed request: the tasks and the share info.
        Backend.waitFor(() -> ShadowToast.shownToastCount() >= 2);
        System.setProperty(Globparams.API_TEST_ADDRESS, address);

        // The tasks only arrive after the pause and resume that follow the restored address.
        final TaskActivity activity = controller.pause().resume().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_task_list)).getRefreshableView();
        Backend.waitFor(() -> rows(list).getCount() > 1);
        // The user taps until the page opens.
        Backend.waitFor(() -> {
            rowOfType(list, "4").findViewById(R.id.item_task_action).performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), invite.getComponent().getClassName());
        assertTrue(invite.getStringExtra("url").contains("page/share"));
    }

    private ListView taskList() {
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_task_list)).getRefreshableView();
        // The count is of the unwrapped adapter, so more than one row means at least two tasks,
        // not just the header.
        Backend.waitFor(() -> rows(list).getCount() > 1);
        return list;
    }

    private static View rowOfType(ListView list, String typeId) {
        ListAdapter adapter = rows(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (typeId.equals(((TaskModel.ResponseBean.DataBean.TasksBean) adapter.getItem(i)).getType_id())) {
                return adapter.getView(i, null, list);
            }
        }
        // A missing type fails the test here instead of returning a null row.
        throw new AssertionError("no task of type " + typeId);
    }

    /** The app's adapter under the pull-to-refresh header. */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
