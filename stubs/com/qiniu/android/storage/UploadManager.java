/*
 * Stand-in for the Qiniu SDK (com.qiniu.android.storage.UploadManager): Qiniu's cloud cannot be
 * reached here, so put() posts the bytes raw to the backend's upload address
 * (NetConstantValue.getUploadUrl() + "?key=..&token=..") on a worker thread, and reports the HTTP
 * status and the JSON answer on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.zentenex.taojin.constant.NetConstantValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void put(final byte[] data, final String key, final String token,
            final UpCompletionHandler completionHandler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                ResponseInfo info;
                HttpURLConnection conn = null;
                try {
                    // A null key makes URLEncoder throw, which ends as status -1, whereas the
                    // Qiniu SDK accepts a null key and lets the server name the file.
                    String url = NetConstantValue.getUploadUrl() + "?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(token, "UTF-8");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(data.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(data);
                    out.close();
                    // A failed upload is not retried here, whereas the Qiniu SDK by default
                    // retries failed uploads a few times.
                    int code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    String body = in == null ? "" : readText(in);
                    try {
                        response = new JSONObject(body);
                    } catch (JSONException e) {
                        // not JSON: no response object
                    }
                    info = new ResponseInfo(code, code == 200 ? null : body);
                } catch (IOException e) {
                    info = new ResponseInfo(-1, e.toString());
                } catch (RuntimeException e) {
                    // e.g. no data, key or token
                    info = new ResponseInfo(-1, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final ResponseInfo result = info;
                final JSONObject json = response;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, result, json);
                    }
                });
            }
        }, "UploadManager").start();
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
