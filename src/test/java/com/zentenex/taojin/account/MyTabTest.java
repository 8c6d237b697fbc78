/*
 * Hosts MyFragment in a bare FragmentActivity and checks which header it shows. With nobody logged
 * in it shows the login prompt. After Backend.register it shows the nickname, balance and ticket
 * count. Taps are checked through the intent the host was asked to start, since no real activity
 * is launched.
 */
package com.zentenex.taojin.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.AccountActivity;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.fragment.MyFragment;
import com.zentenex.taojin.utils.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "me" tab, shown here on its own (MainActivity shows it as its last page): the login prompt
 * for a visitor, the profile and the account figures for a user.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The user test fetches account figures from Backend, so it is started before each test.
        Backend.start();
    }

    @Test
    public void aVisitorIsAskedToLogIn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Nothing has registered in this test, so UserUtil holds no login and the visitor layout
        // shows.
        View root = show(host);
        assertEquals(View.VISIBLE, root.findViewById(R.id.miner_login_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rl_login).getVisibility());

        root.findViewById(R.id.tv_login).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aUserSeesProfileBalanceAndTickets() throws Exception {
        Backend.register("pass1234");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final View root = show(host);

        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.miner_login_layout).getVisibility());
        // The nickname comes from UserUtil at once. The balance only arrives with a reply, hence
        // the wait below.
        assertEquals(UserUtil.getNickName(context), text(root, R.id.tv_nickname));
        Backend.waitFor(() -> !text(root, R.id.tv_balance).isEmpty());
        // A new user starts with 5000.00, the same figure the funds tests begin from.
        assertEquals("5000.00", text(root, R.id.tv_balance));
        // A new user gets three cash tickets (the novice ticket is counted apart).
        assertEquals("3", text(root, R.id.tv_ticket));

        root.findViewById(R.id.mine_recharge).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BeforeRechargeActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Marks the fragment as the visible page, as a pager would for the current tab, before it is
     * added.
     */
    private static View show(FragmentActivity host) {
        MyFragment fragment = new MyFragment();
        fragment.setUserVisibleHint(true);
        // commitNow runs the transaction at once, so getView is already non-null when it returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
