/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): display(ImageView, url) downloads the
 * image on a worker thread, keeps it in a memory cache and shows it on the main thread, unless the
 * view has been given another url meanwhile (recycled list rows).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapUtils");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * This memory cache is the only cache here, whereas xUtils' BitmapUtils by default also keeps
     * downloaded images in a disk cache.
     */
    private final LruCache<String, Bitmap> mCache;
    // The url last asked for each view; touched on the main thread only.
    private final Map<ImageView, String> mRequested = new WeakHashMap<ImageView, String>();
    // Decoded images are scaled down to about the screen's size.
    private final int mMaxSize;

    public BitmapUtils(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mMaxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void display(final ImageView container, final String url) {
        mRequested.put(container, url);
        if (url == null || url.isEmpty()) {
            return;
        }
        Bitmap cached = mCache.get(url);
        if (cached != null) {
            container.setImageBitmap(cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                mCache.put(url, bitmap);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(mRequested.get(container))) {
                            container.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Null when the download or the decoding fails. */
    private Bitmap load(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                return null;
            }
            byte[] data = readBytes(conn.getInputStream());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sampleSize = 1;
            while (mMaxSize > 0 && Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= mMaxSize) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            // e.g. a malformed url
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
