/*
 * Runs NetBase requests from TradeAction and UserAction against a BackendServer on a free port. A
 * local Tap proxy sits in between, and the app is pointed at it through a system property. The tap
 * records each path and body, so tests can read the envelope the client sent and the order of
 * calls. It can also answer one chosen path with a 401 envelope to start the auth-error path.
 * Result collects the callback outcome, and await runs the main looper until one is set. Server
 * and tap live for the whole class; setUp clears the tap's records before each test, while each
 * test sets its own user state.
 */
package com.zentenex.taojin.net.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ResAccessTokenBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.model.ResAppListBean;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.utils.Utils;
import com.zentenex.taojin.view.SysLogoutDialog;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

/**
 * NetBase against the backend stand-in, through a tap that records each request and can answer
 * one request with an auth error: the request envelope, and the auth-error path (token refresh,
 * then replay or logout).
 */
@RunWith(RobolectricTestRunner.class)
public class NetBaseTest {

    /**
     * Started once for the class on port 0, so the system picks a free port.
     */
    private static BackendServer server;
    private static Tap tap;

    private Context context;

    @BeforeClass
    public static void startServer() throws IOException {
        server = BackendServer.start(0);
        tap = new Tap(server.getBaseUrl());
        // The client is pointed at the tap rather than the server, so every call is recorded on
        // its way through.
        System.setProperty(Globparams.API_TEST_ADDRESS, tap.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so that later classes in the same JVM do not target the stopped tap.
        System.clearProperty(Globparams.API_TEST_ADDRESS);
        tap.stop();
        server.stop();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Without the reset, body indexes and path counts would include requests from earlier
        // tests.
        tap.reset();
    }

    @Test
    public void requestGoesInTheEnvelope() throws Exception {
        // Stores the token t-env with an empty uid, so the token the envelope carries can be
        // compared.
        UserUtil.setUserInfo(context, GsonUtil.json2bean("{\"response\":{\"code\":200,\"data\":"
                + "{\"token\":\"t-env\",\"uid\":\"\"}}}", ResAccessTokenBean.class));
        Result<ResAppListBean> result = new Result<>();
        new TradeAction(context).getAppList(new JSONObject(), result);
        result.await();
        assertNotNull(result.success);
        assertFalse(result.success.getResponse().getData().getList().isEmpty());

        // Index 0 is this test's first /api/appList request.
        JsonObject env = tap.body("/api/appList", 0);
        assertEquals(NetConstantValue.CLIENTID, env.get("client_id").getAsString());
        assertEquals("t-env", env.get("token").getAsString());
        assertEquals(Utils.getUUID(context), env.get("uuid").getAsString());
        assertTrue(env.has("user_id") && env.has("version") && env.has("device"));
        // the application's app id, unless data carries one
        assertEquals("1", env.get("app_id").getAsString());
        assertTrue(env.get("data").isJsonObject());

        Result<ResAppListBean> second = new Result<>();
        // This time data carries app_id 3; the envelope must take it from there, and data keeps
        // its own copy.
        new TradeAction(context).getAppList(new JSONObject().put("app_id", "3"), second);
        second.await();
        JsonObject env2 = tap.body("/api/appList", 1);
        assertEquals("3", env2.get("app_id").getAsString());
        assertEquals("3", env2.getAsJsonObject("data").get("app_id").getAsString());
    }

    /**
     * A request that may run signed out gets an auth error: the session is dropped, a token is
     * fetched with the unwrapped body, and the request is replayed with it.
     */
    @Test
    public void authErrorRefreshesTheTokenAndReplays() throws Exception {
        UserUtil.setIsLogin(context, true);
        UserUtil.setUserInfo(context, GsonUtil.json2bean("{\"response\":{\"code\":200,\"data\":"
                + "{\"token\":\"stale\",\"uid\":\"5\"}}}", ResAccessTokenBean.class));
        // Only the first /api/appList gets the 401, so the replay reaches the backend.
        tap.failOnce("/api/appList");

        Result<ResAppListBean> result = new Result<>();
        new TradeAction(context).getAppList(new JSONObject(), result);
        result.await();

        assertNotNull("replayed request succeeds", result.success);
        // Exactly three calls: the failed request, the token fetch and one replay; a second retry
        // would make four.
        assertEquals(3, tap.paths.size());
        assertEquals("/api/appList", tap.paths.get(0));
        assertEquals("/api/access", tap.paths.get(1));
        assertEquals("/api/appList", tap.paths.get(2));

        JsonObject access = tap.body("/api/access", 0);
        // The access call sends client_id, uuid, user_id and token at the top level, with no data
        // wrapper.
        assertFalse("access body is not wrapped", access.has("data"));
        assertEquals(NetConstantValue.CLIENTID, access.get("client_id").getAsString());
        assertTrue(access.has("uuid") && access.has("user_id") && access.has("token"));

        String fresh = UserUtil.getToken(context);
        assertFalse(fresh.isEmpty());
        assertNotEquals("stale", fresh);
        // The token is replaced and the login flag cleared, so the replay goes out signed out with
        // the fresh token.
        assertFalse(UserUtil.getIsLogin(context));
        assertEquals(fresh, tap.body("/api/appList", 1).get("token").getAsString());
    }

    /**
     * A request that needs a user gets an auth error: after the refresh the caller is told of
     * the logout and one login prompt is shown, however many requests fail.
     */
    @Test
    public void authErrorOnAUserRequestEndsInOneLogoutPrompt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserUtil.setIsLogin(context, true);
        UserUtil.setUserInfo(context, GsonUtil.json2bean("{\"response\":{\"code\":200,\"data\":"
                + "{\"token\":\"stale\",\"uid\":\"5\"}}}", ResAccessTokenBean.class));

        Result<ResAccountBean> first = new Result<>();
        // Nothing is armed on the tap, so the auth error comes from the backend's own reply to
        // /api/account with the stale token.
        new UserAction(activity).getAccountInfo(new JSONObject(), false, first);
        first.await();
        assertTrue(first.loggedOut);
        // Only two calls: the account request and the token fetch, with no replay because this
        // request needs a user.
        assertEquals(2, tap.paths.size());
        assertEquals("/api/account", tap.paths.get(0));
        assertEquals("/api/access", tap.paths.get(1));
        assertFalse(UserUtil.getIsLogin(context));

        Result<ResAccountBean> second = new Result<>();
        // The second request runs after the logout and must also end in onLogout.
        new UserAction(activity).getAccountInfo(new JSONObject(), false, second);
        second.await();
        assertTrue(second.loggedOut);

        // Counts only SysLogoutDialogs still showing; two failed requests must still leave exactly
        // one.
        int prompts = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SysLogoutDialog && dialog.isShowing()) {
                prompts++;
            }
        }
        assertEquals(1, prompts);
    }

    /** Records the outcome of one request. */
    private static class Result<T> extends BaseNetCallBack<T> {
        /**
         * The fields keep their defaults until a callback sets one; await stops at the first that
         * changes.
         */
        T success;
        int errorCode;
        boolean failed;
        boolean loggedOut;

        @Override
        public void onSuccess(T result) {
            success = result;
        }

        @Override
        public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            failed = true;
            this.errorCode = errorCode;
        }

        @Override
        public void onLogout() {
            loggedOut = true;
        }

        /** Runs the main looper, where the replies arrive, until this request is done. */
        void await() throws InterruptedException {
            // Ten-second limit; past it the final assert reports the request as unfinished instead
            // of hanging the test.
            long end = System.currentTimeMillis() + 10000;
            while (success == null && !failed && !loggedOut && System.currentTimeMillis() < end) {
                // Replies are delivered on the main looper, which the test must idle itself; the
                // short sleep lets the HTTP threads progress.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // let the logout prompt and loading-dialog tasks run
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("request finished", success != null || failed || loggedOut);
        }
    }

    /** Forwards to the backend, records paths and bodies, and can answer a path once with 401. */
    private static class Tap {
        /**
         * paths and bodies share indexes and are filled by the server's threads while tests read
         * them, hence the synchronized methods.
         */
        final List<String> paths = new ArrayList<>();
        final List<String> bodies = new ArrayList<>();
        /**
         * Paths to answer with 401 on their next request only; handle removes a path as it uses
         * it.
         */
        final Set<String> failOnce = new HashSet<>();
        private final HttpServer http;
        private final String target;

        Tap(String target) throws IOException {
            this.target = target;
            // Bound to loopback on a system-chosen port, with a backlog of 10.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 10);
            http.createContext("/", this::handle);
            http.start();
        }

        String getBaseUrl() {
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        }

        synchronized void reset() {
            paths.clear();
            bodies.clear();
            failOnce.clear();
        }

        synchronized void failOnce(String path) {
            failOnce.add(path);
        }

        synchronized JsonObject body(String path, int index) {
            for (int i = 0; i < paths.size(); i++) {
                // index counts down over the matches of path, so index 1 returns the second
                // request to that path.
                if (paths.get(i).equals(path) && index-- == 0) {
                    return JsonParser.parseString(bodies.get(i)).getAsJsonObject();
                }
            }
            throw new AssertionError("no request " + path);
        }

        void stop() {
            http.stop(0);
        }

        private void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            boolean fail;
            synchronized (this) {
                paths.add(path);
                bodies.add(new String(body, StandardCharsets.UTF_8));
                // Recording and taking the mark happen under one lock, so two concurrent requests
                // cannot both get the 401.
                fail = failOnce.remove(path);
            }
            int status;
            byte[] reply;
            if (fail) {
                // The auth error goes out as HTTP 200 with code 401 inside the envelope, which is
                // where the client reads it.
                status = 200;
                reply = "{\"response\":{\"code\":401,\"message\":\"请先登录\",\"data\":null}}"
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                String query = ex.getRequestURI().getRawQuery();
                // target ends with / and path starts with /, so the first character is dropped to
                // avoid a double slash; the raw query is passed on unchanged.
                HttpURLConnection conn = (HttpURLConnection) new URL(target + path.substring(1)
                        + (query == null ? "" : "?" + query)).openConnection();
                conn.setRequestMethod(ex.getRequestMethod());
                if ("POST".equals(ex.getRequestMethod())) {
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(body);
                }
                status = conn.getResponseCode();
                // getInputStream throws on 4xx and 5xx, so the error stream is read then; it may
                // be null, which gives an empty reply.
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                reply = in == null ? new byte[0] : readAll(in);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // For HttpServer, a length of -1 means no body, while 0 would mean a chunked body of
            // unknown length.
            ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            if (reply.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
            ex.close();
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Stops at end of stream, when read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        }
    }
}
