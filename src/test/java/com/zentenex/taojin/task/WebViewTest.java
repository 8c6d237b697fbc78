/*
 * Tests WebViewActivity under Robolectric by building it from an Intent carrying the url, title
 * and, for the invite page, the share bean, then checking what the user would see. Each test first
 * calls Backend.start and Backend.newUser, which takes a running Activity. The first test reaches
 * the page's "jsToAndroid" interface through the WebView shadow and calls its methods by
 * reflection via call. The second sends a raw touch pair to the WebView, then works the latest
 * dialog and reads the clipboard and toast.
 */
package com.zentenex.taojin.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ResShareInfoBean;
import com.zentenex.taojin.net.api.UserAction;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * A page opens under its title; its "jsToAndroid" calls open recharge for a logged-in user
     * and send the broadcast that takes the main screen back to the tasks.
     */
    @Test
    public void bridgeCallsReachTheirScreens() throws Exception {
        // Backend.start comes before newUser here and in every test, so the user is created on a
        // freshly started Backend.
        Backend.start();
        // newUser takes an Activity, so a plain one is built and set up only to serve as its
        // argument.
        Backend.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        // The FAQ address gets an extra query pair; the same string must come back from the shadow
        // below, so the activity is expected to load the url extra unchanged.
        String url = NetConstantValue.getFAQUrl() + "&time=1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("title", "新手学堂");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wv_web);
        // getLastLoadedUrl reports the last address passed to loadUrl, so the page is checked
        // without any network or rendering.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("新手学堂", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());

        // The interface is looked up by the name the page's script uses; it comes back as a plain
        // Object, hence the reflective call helper.
        Object bridge = shadowOf(web).getJavascriptInterface("jsToAndroid");
        call(bridge, "directToRecharge");
        // getNextStartedActivity pops the next Intent the activity started; a logged-in user is
        // sent to BeforeRechargeActivity.
        assertEquals(BeforeRechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        call(bridge, "directToBack");
        // The back call is checked only by the "go_to_task" broadcast it sends.
        assertTrue(Backend.broadcastSent("go_to_task"));
    }

    /** On the invite page a tap opens the share sheet; its copy-link option copies the share address. */
    @Test
    public void copyLinkCopiesTheShareAddress() throws Exception {
        Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Backend.newUser(host);
        // Backend.reply turns the callback-style getShareInfo into a returned bean, so the invite
        // Intent can be filled from the same data the activity will show.
        ResShareInfoBean share = Backend.reply(callBack -> new UserAction(host).getShareInfo(new JSONObject(), callBack));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", share.getResponse().getData().getUrl()).putExtra("title", "邀请好友")
                .putExtra("isInvite", true).putExtra("bean", share);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView web = (WebView) activity.findViewById(R.id.wv_web);
        // Both events share this down time, and the up comes 50 ms later at the same point (10,
        // 10), which makes a single tap.
        long t = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // getLatestDialog takes the newest dialog shown, which must be the share sheet the tap
        // just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_copylink).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the share_url field, not the url the page loaded.
        assertEquals(share.getResponse().getData().getShare_url(), clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * getMethod finds only public methods, including inherited ones, and takes no parameters here,
     * so name must be a public no-argument method of the bridge; setAccessible lets the call go
     * through even if the bridge class itself is not public.
     */
    private static void call(Object bridge, String name) throws Exception {
        Method method = bridge.getClass().getMethod(name);
        method.setAccessible(true);
        method.invoke(bridge);
    }
}
