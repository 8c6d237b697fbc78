package com.zentenex.taojin.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.constant.NetConstantValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * A page opens under its title; its "jsToAndroid" calls open recharge for a logged-in user
     * and send the broadcast that takes the main screen back to the tasks.
     */
    @Test
    public void bridgeCallsReachTheirScreens() throws Exception {
        Backend.start();
        Backend.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        String url = NetConstantValue.getFAQUrl() + "&time=1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("title", "新手学堂");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wv_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("新手学堂", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());

        Object bridge = shadowOf(web).getJavascriptInterface("jsToAndroid");
        call(bridge, "directToRecharge");
        assertEquals(BeforeRechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        call(bridge, "directToBack");
        boolean sent = false;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= "go_to_task".equals(broadcast.getAction());
        }
        assertTrue(sent);
    }

    private static void call(Object bridge, String name) throws Exception {
        Method method = bridge.getClass().getMethod(name);
        method.setAccessible(true);
        method.invoke(bridge);
    }
}
