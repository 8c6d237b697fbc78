/*
 * Tests the ticket list and the novice-ticket order sheet under Robolectric, driving them through
 * taps and the helpers of TradeSteps. The first test follows a new user from the list, through a
 * pull-up and the novice-ticket order, to the success dialog that sends the user back to the main
 * screen. The second builds a GuideTicketDialog by hand on a product with one goods entry removed,
 * and records the listener's onSuccess in a one-element array that the wait reads.
 */
package com.zentenex.taojin.trade;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.activity.TicketListActivity;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.GuideTicketDialog;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static com.zentenex.taojin.trade.TradeSteps.dialog;
import static com.zentenex.taojin.trade.TradeSteps.row;
import static com.zentenex.taojin.trade.TradeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My tickets, and the novice ticket used from there. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    /**
     * Row 0 is read as the novice ticket and row 3 as a cash ticket, since row(list, i) skips the
     * pull header.
     */
    @Test
    public void aNewUserSeesTicketsAndUsesTheNoviceOne() throws Exception {
        // Backend.start runs before TradeSteps.newUser, so registration happens on a freshly
        // started Backend.
        Backend.start();
        TradeSteps.newUser();
        TicketListActivity tickets = Robolectric.buildActivity(TicketListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) tickets.findViewById(R.id.lv_ticket)).getRefreshableView();
        // The novice ticket of 100 and three cash tickets of 10.
        Backend.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("￥100.00元", text(row(list, 0), R.id.tv_ticket_money));
        assertEquals("本券可购买10.00元产品一手", text(row(list, 3), R.id.tv_describe));
        // The novice-ticket banner is taken once here and checked again after ordering, so the
        // same view is seen to hide.
        View banner = tickets.findViewById(R.id.rl_ticket_info);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A pull-up finds no further page: the tickets stay listed, without the empty notice.
        list.setSelection(list.getCount() - 1);
        // Selecting the last row first puts the list at its end, where a pull-up asks for the next
        // page.
        Backend.pullUp((PullToRefreshListView) tickets.findViewById(R.id.lv_ticket));
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(View.GONE, tickets.findViewById(R.id.circle_frag_order).getVisibility());

        // The banner's button opens the novice ticket order; ordering shows the success dialog.
        tickets.findViewById(R.id.iv_create_order).performClick();
        // The sheet is the showing dialog that holds the view dialog_ticket_order, and that same
        // view is the one tapped.
        dialog(R.id.dialog_ticket_order).findViewById(R.id.dialog_ticket_order).performClick();
        Dialog success = dialog(R.id.bt_to_order);
        // Once the order is placed, the stored user no longer has the novice ticket and the banner
        // is hidden.
        assertFalse(UserUtil.isHasNoviceTicket(tickets));
        assertEquals(View.GONE, banner.getVisibility());

        // "查看持仓" closes the dialog and goes back to the main screen's positions.
        success.findViewById(R.id.bt_to_order).performClick();
        // The tap closes the dialog, finishes the ticket screen and sends "to_my_order_action", in
        // that order of checks.
        assertFalse(success.isShowing());
        assertTrue(tickets.isFinishing());
        assertTrue(Backend.broadcastSent("to_my_order_action"));
    }

    /** The novice sheet on a product without goods of the ticket's 100: ten lots of the 10 ones. */
    @Test
    public void theNoviceSheetTakesGoodsWithinTheQuota() throws Exception {
        // tradeTab starts Backend and registers a user itself, so this test needs no separate
        // setup.
        MainActivity main = TradeSteps.tradeTab();
        // Item 1 is the first product, as item 0 of the adapter is the pull header.
        ProGroupBean group = (ProGroupBean) TradeSteps.list(main.findViewById(R.id.view_create_order), R.id.lv_trade_list)
                .getAdapter().getItem(1);
        // Removing goods index 1 leaves the product without goods matching the ticket's 100, so
        // the sheet must fill the quota with the 10-yuan goods: 10 × 10 = 100, shown as 10 lots.
        group.getGoods_list().remove(1);
        // A one-element array lets the anonymous listener set a flag that the wait below can read.
        final boolean[] ordered = new boolean[1];
        GuideTicketDialog sheet = new GuideTicketDialog(main, new GuideTicketDialog.GuideTicketListener() {
            public void onCancel() {
            }

            public void onSuccess() {
                ordered[0] = true;
            }

            public void onLogout() {
            }
        });
        // init gets a one-product list built from the edited group, so the sheet sees only what is
        // left after the removal.
        sheet.init(Collections.singletonList(group));
        assertEquals("10手", text(sheet, R.id.tv_count));
        sheet.findViewById(R.id.bt_confirm).performClick();
        // The test ends once onSuccess has fired, with no check on the other callbacks.
        Backend.waitFor(() -> ordered[0]);
    }
}
