/*
 * Support for tests that run against the test backend. start launches it once per JVM and points
 * the app's address property at it, and waitFor runs the main looper until a condition holds.
 * reply, newUser, register and pullUp are built on waitFor. post and code call the backend over
 * HTTP directly to read SMS codes, and newMobile hands out phone numbers that have not been used
 * in the run.
 */
package com.zentenex.taojin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.activity.AccountActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ResLoginBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-in, started once per test JVM and pointed at by the app's
 * setting, a wait that runs the main looper while replies arrive, and new users.
 */
public class Backend {
    /**
     * One server is shared by every test in the JVM, so data registered by one test is still there
     * for the next.
     */
    private static BackendServer server;
    /**
     * Each run starts its counter from a different value.
     */
    private static int sMobile = (int) (System.currentTimeMillis() % 10000000);

    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        // The property is set on every call, not just the first, so each test gets the server's
        // address back even if something changed it.
        System.setProperty(Globparams.API_TEST_ADDRESS, server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        // A ten-second deadline. Each pass runs the queued main-looper tasks and then sleeps 20
        // ms, so network replies arriving on other threads have time to post their callbacks.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the backend");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more idle after the condition holds runs any tasks posted along with the reply.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one of the app's own requests through its callback and waits for the reply's bean. */
    public static <T> T reply(Consumer<BaseNetCallBack<T>> request) {
        // A failure reply leaves the bean null, so the wait runs until its ten-second timeout.
        final AtomicReference<T> bean = new AtomicReference<>();
        request.accept(new BaseNetCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                bean.set(result);
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }
        });
        waitFor(() -> bean.get() != null);
        return bean.get();
    }

    /** Whether the app has sent a broadcast with the given action. */
    public static boolean broadcastSent(String action) {
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(broadcast.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** A mobile that no other test of this run has registered. */
    public static synchronized String newMobile() {
        // The result is "139" plus eight zero-padded digits, eleven in all. A counter at 1234567
        // yields "13901234568".
        return "139" + String.format("%08d", ++sMobile % 100000000);
    }

    /**
     * Calls the stand-in directly with the given token and returns the reply's data: what a user
     * reads off their phone (the SMS codes, which the stand-in puts in its reply).
     */
    public static JSONObject post(String api, String token, JSONObject data) throws Exception {
        // Requests take the form {"token", "data"}, with an empty object when there is no data.
        JSONObject body = new JSONObject().put("token", token).put("data", data == null ? new JSONObject() : data);
        HttpURLConnection conn = (HttpURLConnection) new URL(NetConstantValue.getBaseUrl() + "api/" + api).openConnection();
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // The \A delimiter makes the whole reply a single token. The data comes from response.data
        // and is null if that field is missing.
        Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(in.next()).getJSONObject("response").optJSONObject("data");
    }

    /** The SMS code of a fresh request to the given code endpoint (it replaces the earlier code). */
    public static String code(String api, String token, String mobile) throws Exception {
        // The code request sends the mobile only when one is given. The code this returns is the
        // newest one, so it must be fetched after any request that creates a code.
        return post(api, token, mobile == null ? null : new JSONObject().put("mobile", mobile)).getString("code");
    }

    /** Registers a new user through UserAction, as RegisterView does, and waits for the session. */
    public static void newUser(final Activity activity) throws Exception {
        String mobile = newMobile();
        // The code is read from the backend directly, with an empty token because no one is logged
        // in yet.
        JSONObject form = new JSONObject().put("mobile", mobile).put("code", code("code", "", mobile))
                .put("trade_password", "pass1234").put("push_id", "");
        new UserAction(activity).register(form, new BaseNetCallBack<ResLoginBean>() {
            @Override
            public void onSuccess(ResLoginBean bean) {
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }
        });
        // The callback does nothing; completion is seen through UserUtil reporting a login.
        waitFor(() -> UserUtil.getIsLogin(activity));
    }

    /**
     * Registers a new user on AccountActivity's register form, as a user does, and waits for the
     * automatic login that follows. Returns the finished screen.
     */
    public static AccountActivity register(String password) throws Exception {
        final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The isReg extra makes AccountActivity open on its register form, which the next lines
        // check.
        Intent intent = new Intent(app, AccountActivity.class).putExtra("isReg", true);
        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        View form = activity.findViewById(R.id.view_register);
        assertEquals(View.VISIBLE, form.getVisibility());

        String mobile = newMobile();
        ((EditText) form.findViewById(R.id.et_mobile)).setText(mobile);
        form.findViewById(R.id.tv_get_code).performClick();
        // The wait is for this exact toast text, which is shown after the code request.
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.findViewById(R.id.et_code)).setText(code("code", "", mobile));
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        form.findViewById(R.id.btn_submit).performClick();
        // Registration counts as done once the screen is finishing and the application no longer
        // flags an automatic login as needed.
        waitFor(() -> activity.isFinishing() && !app.isNeedAutoLogin());
        return activity;
    }

    /** Drags the list up from its end past the release distance and waits for the page to arrive. */
    public static void pullUp(final PullToRefreshListView pull) {
        // The short idle first lets the list settle after layout. After the drag the list must
        // already be refreshing, which shows the pull went past the release distance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(pull, -300);
        assertTrue(pull.isRefreshing());
        // Each poll also moves the clock forward 100 ms, so the list's timed steps can finish.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !pull.isRefreshing();
        });
    }

    /** Drags the view by dy pixels, from its bottom edge upwards or its top edge downwards. */
    public static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts one pixel inside the edge it moves away from, so the down event lands
        // inside the view.
        float y = dy < 0 ? view.getHeight() - 1 : 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are four move steps of a quarter of dy each, using integer division: for −300 that
        // is −75 per step, 10 ms apart, with the release at t + 50.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
