/*
 * Shows every toast with the application context and on the main thread, so a worker thread can
 * show one, and so can code running after the calling activity has finished.
 */
package com.zentenex.taojin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. Callable from any thread: off the main thread the toast is posted to the main
 * looper (NetBase can be reached from worker threads).
 */
public class ToastUtil {

    /**
     * Created once, on the main looper, when the class loads; tasks posted from any thread run
     * there.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, final String msg) {
        if (context == null || msg == null) {
            return;
        }
        // Falls back to the given context only when getApplicationContext returns null.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void runOnMain(Runnable task) {
        // On the main thread the toast is shown at once and keeps its order with other main-thread
        // work; on any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sMainHandler.post(task);
        }
    }
}
