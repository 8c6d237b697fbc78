/*
 * Holds the shared steps of the trade tests: getting a registered user onto the main screen's
 * trade tab, opening a position the way a user taps through it, and reading views back. Lists are
 * reached through PullToRefreshListView, whose header takes adapter position 0, so row shifts
 * every index by one. dialog and open block on Backend.waitFor until the expected view appears,
 * while stepUntil runs the main looper one task at a time for tests that must see the screen at
 * the exact moment a condition becomes true.
 */
package com.zentenex.taojin.trade;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.AccountActivity;
import com.zentenex.taojin.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the trade tests: a new user, the main screen on its trade tab, a position opened from
 * it, and what the user reads off the screens.
 */
final class TradeSteps {

    /** A new user, registered on AccountActivity's register form, as a user does. */
    static void newUser() throws Exception {
        // Every test user is registered with the same password, and TradeTest logs back in with
        // it.
        Backend.register("pass1234");
    }

    /** The main screen of a new user, switched to the trade tab with its product list loaded. */
    static MainActivity tradeTab() throws Exception {
        Backend.start();
        newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page index 2 is the trade tab; the product list lives in view_create_order.
        main.turnToPage(2);
        final ListView products = list(main.findViewById(R.id.view_create_order), R.id.lv_trade_list);
        // More than 1 means at least one product beyond the pull header.
        Backend.waitFor(() -> products.getAdapter().getCount() > 1);
        return main;
    }

    /** The inner list of the pull-to-refresh list id inside page (the lists of the pages share ids). */
    static ListView list(View page, int id) {
        // page scopes the lookup because several pages use the same list ids.
        return ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
    }

    /** The order list of the tab page with the given id. */
    static ListView orders(MainActivity main, int page) {
        return list(main.findViewById(page), R.id.lv_order_list);
    }

    /** The row view of adapter position i (the pull label is the list's header 0). */
    static View row(final ListView list, int i) {
        // getView is asked for a fresh view at i + 1, so it shows the adapter's data at the time
        // of the call rather than a recycled row.
        return list.getAdapter().getView(i + 1, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The showing dialog that holds the view id, once it shows. */
    static Dialog dialog(final int id) {
        // The search runs twice, once to wait and once to return, so the dialog returned is one
        // showing after the wait.
        Backend.waitFor(() -> find(id) != null);
        return find(id);
    }

    private static Dialog find(int id) {
        // getShownDialogs may still hold dismissed dialogs, hence the isShowing check; the first
        // showing match in that list wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Opens a position from the first product as the user does: buy up or down on its row, the
     * order sheet (cheapest goods, one lot unless changed by before), place, then "查看持仓" on
     * the success dialog, which shows the positions page. Returns the positions list.
     */
    static ListView open(MainActivity main, int buyButton, Runnable before) {
        ListView products = list(main.findViewById(R.id.view_create_order), R.id.lv_trade_list);
        // Row 0 is the first product, and buyButton picks buying up or down.
        row(products, 0).findViewById(buyButton).performClick();
        Dialog sheet = dialog(R.id.dialog_order_place_button);
        if (before != null) {
            // before runs while the sheet shows and before placing, so whatever it changes goes
            // into the order.
            before.run();
        }
        sheet.findViewById(R.id.dialog_order_place_button).performClick();
        dialog(R.id.bt_to_order).findViewById(R.id.bt_to_order).performClick();
        final ListView positions = orders(main, R.id.view_order_list);
        // Returns once the positions list holds at least one row past its header.
        Backend.waitFor(() -> positions.getAdapter().getCount() > 1);
        return positions;
    }

    /**
     * Runs the main looper one task at a time until the condition holds, so that the screen is
     * seen just as the task that made it true left it; fails after ten seconds.
     */
    static void stepUntil(Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time, since the looper is run by hand, not on a schedule.
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.call()) {
            assertTrue("timed out waiting for the backend", System.currentTimeMillis() < end);
            // When the looper has nothing queued, a short sleep lets background work post its
            // results; otherwise exactly one task runs, and the condition is checked again after
            // it.
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Taps the count of the given lots in a sheet's count strip. */
    static void lots(RecyclerView counts, int lots) {
        // Counts are 1-based, so N lots sit at adapter position N − 1; scrolling there and idling
        // lays that item out so findViewHolderForAdapterPosition can return its holder.
        counts.scrollToPosition(lots - 1);
        shadowOf(Looper.getMainLooper()).idle();
        counts.findViewHolderForAdapterPosition(lots - 1).itemView.findViewById(R.id.listitem_count).performClick();
    }

    static double number(View root, int id) {
        // Everything but digits, dot and signs is dropped before parsing: "￥100.00元" gives 100.00
        // and "+10.00" gives 10.0.
        return Double.parseDouble(text(root, id).replaceAll("[^0-9.+-]", ""));
    }
}
