/*
 * Covers writing a post: publishing text with a gallery picture and finding it listed, two quick
 * taps on publish, and a denied permission at the add cell. Setup grants storage and camera unless
 * a test takes them back. pickPicture, which ImagesTest also uses, goes through the add cell, the
 * photo sheet and the gallery result, using a seeded image downloaded from the backend into a temp
 * file. Each post gets a time suffix and is found again by loading a new circle list through
 * CircleSteps.
 */
package com.zentenex.taojin.circle;

import static com.zentenex.taojin.circle.CircleSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BigImageActivity;
import com.zentenex.taojin.activity.PostingActivity;
import com.zentenex.taojin.adapter.CircleAdapter;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.InvitationIndexModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PostingTest {

    @Before
    public void setUp() {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A new user posts text with a gallery picture from the circle list; the post is listed with it. */
    @Test
    public void postWithImageIsSavedAndListed() throws Exception {
        Backend.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        final ListView list = CircleSteps.circleList();
        // The compose button sits outside the list in the same window, so it is found from the
        // list's root view.
        list.getRootView().findViewById(R.id.circle_frag_circle).performClick();
        // The host is polled until it has started an activity, since the start may come from
        // posted work.
        Backend.waitFor(() -> shadowOf((Activity) list.getContext()).peekNextStartedActivity() != null);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        final PostingActivity activity = Robolectric.buildActivity(PostingActivity.class, intent).setup().get();

        // The suffix makes a clash with another listed post unlikely, which matters because row()
        // returns the first match.
        String content = "止盈离场，晒一单" + System.nanoTime() % 100000;
        ((EditText) activity.findViewById(R.id.posting_edit)).setText(content);
        // The counter shows the typed length over 188. For example, 8 characters plus a 5-digit
        // suffix gives 13/188.
        assertEquals(content.length() + "/188", text(activity.getWindow().getDecorView(), R.id.posting_edit_count));
        pickPicture(activity);
        activity.findViewById(R.id.posting_publish).performClick();
        // The screen finishing is the sign that the post and its picture went through.
        Backend.waitFor(activity::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());

        // A new list is built so that it loads after the post was saved.
        ListView listed = CircleSteps.circleList();
        View row = CircleSteps.row(listed, content);
        GridView images = (GridView) row.findViewById(R.id.item_circle_imggrid);
        assertEquals(View.VISIBLE, images.getVisibility());
        String url = (String) images.getAdapter().getItem(0);
        assertTrue(url.startsWith(NetConstantValue.getBaseUrl() + "files/"));
        // Opens a real connection to the listed address, so the uploaded file must be served by
        // the backend.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        // The listed picture opens full screen.
        images.getAdapter().getView(0, null, images).findViewById(R.id.circle_image_icon).performClick();
        Intent big = shadowOf((Activity) listed.getContext()).getNextStartedActivity();
        BigImageActivity viewer = Robolectric.buildActivity(BigImageActivity.class, big).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A single picture reads 1/1.
        assertEquals("1/1", text(viewer.getWindow().getDecorView(), R.id.big_image_index));
    }

    /** Two quick taps on publish make one post with its picture. */
    @Test
    public void publishTappedTwiceMakesOnePost() throws Exception {
        Backend.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        PostingActivity activity = Robolectric.buildActivity(PostingActivity.class).setup().get();
        String content = "两次点发布" + System.nanoTime() % 100000;
        ((EditText) activity.findViewById(R.id.posting_edit)).setText(content);
        pickPicture(activity);
        View publish = activity.findViewById(R.id.posting_publish);
        // Touch taps are used because performClick calls the listener even on a disabled view,
        // while a disabled view ignores dispatched touches. Only a publish button that stays
        // enabled after the first tap could post twice.
        tap(publish);
        tap(publish);
        Backend.waitFor(activity::isFinishing);
        // time for a second upload chain, if one had started, to end
        final long settled = System.currentTimeMillis() + 1000;
        Backend.waitFor(() -> System.currentTimeMillis() > settled);

        // Counts every listed post with this text, so a second upload chain would show up as a
        // second match.
        CircleAdapter listed = CircleSteps.adapter(CircleSteps.circleList());
        int posts = 0;
        for (int i = 0; i < listed.getCount(); i++) {
            InvitationIndexModel.ResponseBean.DataBeanX.ListBean post =
                    (InvitationIndexModel.ResponseBean.DataBeanX.ListBean) listed.getItem(i);
            if (content.equals(new String(Base64.decode(post.getData().getContent(), Base64.NO_PADDING)))) {
                posts++;
            }
        }
        assertEquals(1, posts);
    }

    /** A denied camera or storage permission is asked for once per tap on the add cell. */
    @Test
    public void deniedPermissionIsNotAskedForAgainAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PostingActivity activity = Robolectric.buildActivity(PostingActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.posting_grid);
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid)
                .findViewById(R.id.item_circle_add_layout).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Sends back a denial for both permissions.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Getting back the same request object means the denial did not set off a new request.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals("未获得相机和存储权限", ShadowToast.getTextOfLatestToast());
    }

    /** A finger's tap, which a disabled view ignores. */
    private static void tap(View view) {
        // Sends down, then up 50 ms later at (1, 1), then idles the looper so the click posted on
        // the up runs.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a gallery picture through the add cell and the photo sheet, as a user does. */
    static void pickPicture(PostingActivity activity) throws Exception {
        final GridView grid = (GridView) activity.findViewById(R.id.posting_grid);
        // The cell count before picking. The add cell is the last one.
        final int cells = grid.getAdapter().getCount();
        grid.getAdapter().getView(cells - 1, null, grid).findViewById(R.id.item_circle_add_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> album = new ArrayList<>();
        // Finds the gallery choice on the sheet by its label text.
        sheet.getWindow().getDecorView().findViewsWithText(album, "从相册中选择", View.FIND_VIEWS_WITH_TEXT);
        album.get(0).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The album choice must start a result request with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = File.createTempFile("picked", ".png");
        try (InputStream in = new URL(NetConstantValue.getBaseUrl() + "files/seed_picked.png").openStream()) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Returns the temp file's Uri as the gallery result, which drives the activity's result
        // handling.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // One more cell means the picture was added.
        Backend.waitFor(() -> grid.getAdapter().getCount() == cells + 1);
    }
}
