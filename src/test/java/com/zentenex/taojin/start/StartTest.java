/*
 * Drives the start-up flow under Robolectric: WelcomeActivity's guide pager, its hand-off to
 * MainActivity, the five-tab main screen, and the tab switching that MainActivity does on
 * broadcasts. Backend.start runs before each test. The deal and market flags in PreferenceTools
 * are what app init stores, so the tests read them back as a sign that init has answered. Work
 * posted to the main looper is run by idling the looper explicitly rather than waiting.
 */
package com.zentenex.taojin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.activity.WelcomeActivity;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.NoScrollViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** A new user: app init, the guide, its last page's countdown, then the five tabs and the registration prompt. */
    @Test
    public void newUserGoesFromGuideToFiveTabs() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        // The guide only becomes visible after app init answers, so the flags checked next are
        // read after that point.
        Backend.waitFor(() -> guide.getVisibility() == View.VISIBLE);
        assertTrue(PreferenceTools.getDealShow(welcome));
        assertTrue(PreferenceTools.getMarketShow(welcome));
        assertEquals(3, guide.getAdapter().getCount());

        // Index 2 is the last of the three pages. Idling the main looper for 3 seconds advances
        // the clock enough for that page's countdown to start MainActivity and finish the welcome
        // screen.
        guide.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertTrue(UserUtil.getIsWelcomeShowed(welcome));

        // MainActivity is built from the captured intent, so it receives whatever WelcomeActivity
        // put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(5, ((NoScrollViewPager) main.findViewById(R.id.vp_main)).getAdapter().getCount());
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_control_button);
        // The labels must match the RadioGroup's child order, index 0 through 4.
        String[] labels = {"首页", "行情", "交易", "发现", "我的"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
            assertEquals(View.VISIBLE, tabs.getChildAt(i).getVisibility());
        }
        boolean prompted = false;
        // Any dialog that is showing and contains bt_guide_register counts as the prompt, and the
        // |= keeps a match found earlier in the list.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            prompted |= dialog.isShowing() && dialog.findViewById(R.id.bt_guide_register) != null;
        }
        assertTrue("registration prompt", prompted);
    }

    /** Leaving the guide and coming back reruns app init; the guide keeps its three pages. */
    @Test
    public void guideKeepsItsPagesOnReturn() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        final WelcomeActivity welcome = controller.get();
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        Backend.waitFor(() -> guide.getVisibility() == View.VISIBLE);

        // The flag app init stores tells when its reply after the return has arrived.
        PreferenceTools.updateDealShow(welcome, false);
        // Because app init stores the deal flag as true, clearing it first means it only turns
        // true again once init's reply after the return has arrived.
        controller.pause().stop().restart().start().resume();
        Backend.waitFor(() -> PreferenceTools.getDealShow(welcome));
        assertEquals(3, guide.getAdapter().getCount());
        // A child count of exactly three shows that the return did not add a second set of page
        // views to the pager.
        assertEquals(3, guide.getChildCount());
    }

    /** The broadcasts other screens send move the pager and the checked tab; the overlay follows. */
    @Test
    public void broadcastsSwitchTabs() {
        // the switcher flags as app init stores them for the stand-in
        PreferenceTools.updateDealShow(RuntimeEnvironment.getApplication(), true);
        // Both flags are set before setup so that MainActivity starts with its switcher in the
        // state app init would leave it.
        PreferenceTools.updateMarketShow(RuntimeEnvironment.getApplication(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoScrollViewPager pager = (NoScrollViewPager) main.findViewById(R.id.vp_main);

        main.sendBroadcast(new Intent("go_to_mine_action"));
        // Idling the looper delivers the broadcast before the pager and radio state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_my)).isChecked());
        // On the "mine" tab (index 4) the rl_image overlay is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_image).getVisibility());

        main.sendBroadcast(new Intent("go_to_live_action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_live)).isChecked());
        // Moving to index 3 hides the overlay again, so its visibility depends on the tab.
        assertEquals(View.GONE, main.findViewById(R.id.rl_image).getVisibility());
    }
}
