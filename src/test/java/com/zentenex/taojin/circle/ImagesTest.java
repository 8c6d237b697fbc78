/*
 * Checks the picture viewers: the full-screen pager opened from a posting's picked pictures,
 * double-tap zoom in the single-picture viewer, and the reuse of cells in the circle image grid.
 * Setup grants storage and camera, so picking goes straight to the gallery. Pictures load
 * asynchronously, so the tests poll with Backend.waitFor while moving the main looper's clock on,
 * and they read the zoom from the image matrix.
 */
package com.zentenex.taojin.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BigImageActivity;
import com.zentenex.taojin.activity.PostingActivity;
import com.zentenex.taojin.activity.ZoomImageActivity;
import com.zentenex.taojin.adapter.BigImageAdapter;
import com.zentenex.taojin.adapter.CircleImageAdapter;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.view.ZoomImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    @Before
    public void setUp() {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Tapping the second of two picked pictures opens the viewer on it, page 2 of 2. */
    @Test
    public void pickedPictureOpensOnItsPage() throws Exception {
        PostingActivity activity = Robolectric.buildActivity(PostingActivity.class).setup().get();
        PostingTest.pickPicture(activity);
        PostingTest.pickPicture(activity);
        GridView grid = (GridView) activity.findViewById(R.id.posting_grid);
        // Index 1 is the second picked picture, because the add cell follows the pictures.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.circle_image_icon).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        BigImageActivity viewer = Robolectric.buildActivity(BigImageActivity.class, intent).setup().get();
        // Lets the pager create its page fragments before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.big_image_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Page 1 is the fragment for the tapped picture. Its label counts from 1 over the total,
        // here 2/2.
        View page = ((BigImageAdapter) pager.getAdapter()).getItem(1).getView();
        assertEquals("2/2", ((TextView) page.findViewById(R.id.big_image_index)).getText().toString());
    }

    /** A double tap zooms the loaded picture to twice its fitted size, a second one back. */
    @Test
    public void doubleTapZoomsPicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomImageActivity.class)
                .putExtra("image_url", NetConstantValue.getBaseUrl() + "files/seed_zoom.png");
        ZoomImageActivity activity = Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().get();
        final ZoomImageView image = (ZoomImageView) activity.findViewById(R.id.zoom_image);
        // Picasso hands finished pictures over in batches, after a delay on the fake clock.
        Backend.waitFor(() -> {
            // If the clock is not moved on, the delayed hand-over never runs and the wait does not
            // end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return image.getDrawable() != null;
        });
        // The scale after the picture was fitted to the view, which both taps are measured
        // against.
        float fitted = scale(image);

        doubleTap(image);
        // The first double tap doubles the fitted scale, for example 0.5 to 1.0, and the second
        // returns to it, each within 0.001 for float error.
        assertEquals(2 * fitted, scale(image), 0.001f);
        doubleTap(image);
        assertEquals(fitted, scale(image), 0.001f);
    }

    /** A cell that hid an empty address, or showed a picture, is reused as an empty filler cell. */
    @Test
    public void reusedFillerCellIsEmpty() {
        CircleImageAdapter adapter = new CircleImageAdapter(RuntimeEnvironment.getApplication());
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        // The empty address is cell 0 and the real one is cell 1. Position 2 lies past both, so it
        // binds as a filler.
        adapter.addImageAll(Arrays.asList("", NetConstantValue.getBaseUrl() + "files/seed_zoom.png"));
        View hidden = adapter.getView(0, null, grid);
        View shown = adapter.getView(1, null, grid);
        final ImageView picture = (ImageView) shown.findViewById(R.id.circle_image_icon);
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return picture.getDrawable() != null;
        });

        // Each former cell is passed as the recycled view for position 2, so the filler must undo
        // whatever its old binding set.
        adapter.getView(2, hidden, grid);
        adapter.getView(2, shown, grid);
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.circle_image_icon).getVisibility());
        // The loaded drawable must not linger in a reused cell.
        assertNull(picture.getDrawable());
    }

    /**
     * Reads the horizontal scale out of the view's image matrix.
     */
    private static float scale(ZoomImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Two taps at the view's centre, each held 50 ms, with the second starting 100 ms after the
     * first.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        // Moves the clock on so that anything the gesture posted runs before the scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
