/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils): sends the request with HttpURLConnection on
 * a worker thread and reports onStart / onSuccess / onFailure on the main thread. A non-2xx status
 * is a failure. No response cache is kept.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Nothing is cached here, so every request already goes to the server and no expiry applies.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        // The expiry is ignored here, whereas in xUtils it sets how long the responses of the
        // requests that follow are served from its HTTP cache.
        return this;
    }

    /**
     * POST writes the bytes of the params' body entity; GET sends no body.
     */
    public void send(HttpRequest.HttpMethod method, final String url, RequestParams params,
            final RequestCallBack<String> callBack) {
        // Nothing is returned here, whereas xUtils' send returns an HttpHandler through which the
        // request can be cancelled.
        final boolean isPost = method == HttpRequest.HttpMethod.POST;
        final HttpEntity entity = params == null ? null : params.getEntity();
        // Posted before the request starts, so it always runs before the result.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = request(isPost, url, entity);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(result));
                        }
                    });
                } catch (final HttpException e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static String request(boolean isPost, String url, HttpEntity entity) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod(isPost ? "POST" : "GET");
            if (isPost) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (entity != null) {
                    entity.writeTo(body);
                    if (entity.getContentType() != null) {
                        conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    }
                }
                byte[] bytes = body.toByteArray();
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new HttpException("HTTP " + code + " " + conn.getResponseMessage() + ": " + url);
            }
            return readText(conn.getInputStream(), charsetOf(conn.getContentType()));
        } catch (IOException e) {
            throw new HttpException(e.toString(), e);
        } catch (RuntimeException e) {
            // e.g. a malformed url
            throw new HttpException(e.toString(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static String readText(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), charset);
        } finally {
            in.close();
        }
    }
}
