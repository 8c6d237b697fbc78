/*
 * Checks the points store and the points detail screen against Backend. setUp registers a new user
 * on a plain host activity before each test, so balances and detail rows start from that user's
 * state. Helpers read item costs from the goods adapter and unwrap the pull-to-refresh header
 * adapter to reach the rows. A network failure is simulated by pointing the API address property
 * at an unreachable local port for one call and then restoring it.
 */
package com.zentenex.taojin.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.StoreActivity;
import com.zentenex.taojin.activity.StoreDetailActivity;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.IntegralMallModel;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.view.CustomDatePicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Serves as the context for UserAction calls and for CustomDatePicker.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Backend.newUser(host);
    }

    /** Exchanging the cheapest item through the exchange dialog takes its points off the balance shown. */
    @Test
    public void exchangeLowersThePoints() {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        final TextView points = (TextView) activity.findViewById(R.id.store_price);
        ListView list = goods(activity);
        // The balance text must be a plain integer, or parseInt throws.
        int before = Integer.parseInt(points.getText().toString());
        int item = byCost(list, true);
        int cost = cost(list, item);
        assertTrue("a new user's " + before + " points must buy the cheapest item (" + cost + ")", cost <= before);
        // The expected balance is fixed before the click; for example, 500 points and a cost of
        // 120 give "380".
        final String after = String.valueOf(before - cost);

        // getView with a null convertView builds a fresh row for that position, and its button
        // opens the exchange dialog.
        list.getAdapter().getView(item, null, list).findViewById(R.id.item_store_btu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_shopping_exchange).performClick();
        // The balance updates only after the exchange reply, so the test waits for the text rather
        // than asserting right away.
        Backend.waitFor(() -> after.equals(points.getText().toString()));
    }

    /** An item dearer than the balance shows the notice instead of the exchange dialog. */
    @Test
    public void itemBeyondThePointsShowsTheNotice() {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        TextView points = (TextView) activity.findViewById(R.id.store_price);
        ListView list = goods(activity);
        int item = byCost(list, false);
        // The test relies on the dearest item costing more than the new user's balance.
        assertTrue(cost(list, item) > Integer.parseInt(points.getText().toString()));

        list.getAdapter().getView(item, null, list).findViewById(R.id.item_store_btu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The notice dialog has no exchange button, which tells it apart from the exchange dialog.
        assertNull(dialog.findViewById(R.id.dialog_shopping_exchange));
        assertTrue(((TextView) dialog.findViewById(R.id.text_content)).getText().toString().contains("积分不够"));
    }

    /** The points detail lists the user's changes; the empty notice stays hidden. */
    @Test
    public void pointsDetailListsTheChanges() {
        // The first home visit of the day earns the login points.
        Backend.<ResponseBean>reply(callBack -> new UserAction(host).indexLogin(new JSONObject(), callBack));

        StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.store_detail_list)).getRefreshableView();
        Backend.waitFor(() -> rows(list).getCount() > 0);
        View row = rows(list).getView(0, null, list);
        // A leading "+" marks a gain in points.
        assertTrue(((TextView) row.findViewById(R.id.item_detail_price)).getText().toString().startsWith("+"));
        assertTrue(((TextView) row.findViewById(R.id.item_detail_title)).getText().length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.store_detail_order).getVisibility());
    }

    /** A month picker bounded within one year offers no month past its end. */
    @Test
    public void monthPickerKeepsWithinOneYear() {
        final String[] picked = new String[1];
        CustomDatePicker picker = new CustomDatePicker(host);
        // The bounds span March to August of one year, and the picker opens on the end month.
        picker.init(time -> picked[0] = time, "2024-03", "2024-08");
        picker.show("2024-08");

        // One row up from the end month.
        View months = picker.findViewById(R.id.month_pv);
        // The row height is taken as 36 dp converted to pixels; at density 1 that is 36 px.
        float row = 36 * host.getResources().getDisplayMetrics().density;
        // Down at two rows, move and up at one row, is a drag of one row upward.
        months.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        months.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, row, 0));
        months.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, row, 0));
        // A zero-padded "yyyy-MM" value sorts correctly as a string, so compareTo checks the
        // range. The picked value is the failure message.
        assertTrue(picked[0], picked[0].compareTo("2024-03") >= 0 && picked[0].compareTo("2024-08") <= 0);
    }

    /**
     * A failed pull-up keeps the list; a new month or type after a pull-up lists the filter's
     * first page alone.
     */
    @Test
    public void pointsDetailFiltersStartAtTheFirstPage() {
        final StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class).setup().get();
        final PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.store_detail_list);
        final ListView list = pull.getRefreshableView();
        final View empty = activity.findViewById(R.id.store_detail_order);
        // The new user starts with exactly one detail row.
        Backend.waitFor(() -> rows(list).getCount() == 1);

        // The network drops during a pull-up.
        String address = System.getProperty(Globparams.API_TEST_ADDRESS);
        System.setProperty(Globparams.API_TEST_ADDRESS, "http://127.0.0.1:1/");
        // The address is restored right after the failed pull-up, so later calls reach the backend
        // again.
        Backend.pullUp(pull);
        System.setProperty(Globparams.API_TEST_ADDRESS, address);
        assertEquals(1, rows(list).getCount());
        assertEquals(View.GONE, empty.getVisibility());

        // The month before this one holds none of the new user's changes.
        Backend.pullUp(pull);
        activity.findViewById(R.id.store_detail_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The drag of 40 moves the month column off this month.
        Backend.drag(dialog.findViewById(R.id.month_pv), 40);
        dialog.findViewById(R.id.dialog_date_ok).performClick();
        Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // An empty filter result clears the rows and shows the empty notice.
        assertEquals(0, rows(list).getCount());

        // Back to all months, then the spending only, of which there is none.
        activity.findViewById(R.id.store_detail_time).performClick();
        // Confirming the time dialog without a drag goes back to all months, which brings the
        // single row back.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_date_ok).performClick();
        Backend.waitFor(() -> rows(list).getCount() == 1);
        Backend.pullUp(pull);
        activity.findViewById(R.id.store_detail_type).performClick();
        // dialog_type_out selects spending only, which the new user has none of.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_type_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_date_ok).performClick();
        Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list).getCount());
    }

    /** The app's adapter under the pull-to-refresh header. */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ListView goods(StoreActivity activity) {
        // Goods load asynchronously, so callers get the list only once it has at least one item.
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        Backend.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** Position of the cheapest (or dearest) item. */
    private static int byCost(ListView list, boolean cheapest) {
        int found = 0;
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (cheapest == cost(list, i) < cost(list, found)) {
                found = i;
            }
        }
        return found;
    }

    private static int cost(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // The integral field is a string, so a non-numeric value throws NumberFormatException
        // here.
        return Integer.parseInt(((IntegralMallModel.ResponseBean.DataBean.GoodsBean) adapter.getItem(position)).getIntegral());
    }
}
