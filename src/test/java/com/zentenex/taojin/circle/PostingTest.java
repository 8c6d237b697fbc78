package com.zentenex.taojin.circle;

import static com.zentenex.taojin.circle.CircleSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BigImageActivity;
import com.zentenex.taojin.activity.PostingActivity;
import com.zentenex.taojin.constant.NetConstantValue;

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
        list.getRootView().findViewById(R.id.circle_frag_circle).performClick();
        Backend.waitFor(() -> shadowOf((Activity) list.getContext()).peekNextStartedActivity() != null);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        final PostingActivity activity = Robolectric.buildActivity(PostingActivity.class, intent).setup().get();

        String content = "止盈离场，晒一单" + System.nanoTime() % 100000;
        ((EditText) activity.findViewById(R.id.posting_edit)).setText(content);
        assertEquals(content.length() + "/188", text(activity.getWindow().getDecorView(), R.id.posting_edit_count));
        pickPicture(activity);
        activity.findViewById(R.id.posting_publish).performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());

        ListView listed = CircleSteps.circleList();
        View row = CircleSteps.row(listed, content);
        GridView images = (GridView) row.findViewById(R.id.item_circle_imggrid);
        assertEquals(View.VISIBLE, images.getVisibility());
        String url = (String) images.getAdapter().getItem(0);
        assertTrue(url.startsWith(NetConstantValue.getBaseUrl() + "files/"));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        // The listed picture opens full screen.
        images.getAdapter().getView(0, null, images).findViewById(R.id.circle_image_icon).performClick();
        Intent big = shadowOf((Activity) listed.getContext()).getNextStartedActivity();
        BigImageActivity viewer = Robolectric.buildActivity(BigImageActivity.class, big).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/1", text(viewer.getWindow().getDecorView(), R.id.big_image_index));
    }

    /** Picks a gallery picture through the add cell and the photo sheet, as a user does. */
    static void pickPicture(PostingActivity activity) throws Exception {
        final GridView grid = (GridView) activity.findViewById(R.id.posting_grid);
        final int cells = grid.getAdapter().getCount();
        grid.getAdapter().getView(cells - 1, null, grid).findViewById(R.id.item_circle_add_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> album = new ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(album, "从相册中选择", View.FIND_VIEWS_WITH_TEXT);
        album.get(0).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = File.createTempFile("picked", ".png");
        try (InputStream in = new URL(NetConstantValue.getBaseUrl() + "files/seed_picked.png").openStream()) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Backend.waitFor(() -> grid.getAdapter().getCount() == cells + 1);
    }
}
