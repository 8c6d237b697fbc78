/*
 * One instance per prompt holds the version, download URL, release notes and forced flag. The two
 * static flags are shared by every instance. checkUpdateInfo builds the dialog, and its positive
 * button hands over to showDownloadDialog. That method claims isUpdating, shows an ongoing
 * notification and starts a thread. The thread runs download, clears the flag, removes the
 * notification and, on success, posts the installer launch to the main thread.
 */
package com.zentenex.taojin.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update prompt and the APK download. checkUpdateInfo shows the prompt; "立即更新" starts
 * showDownloadDialog (screens also call it when a storage permission is granted). The APK goes to
 * the app's own download folder, which needs no permission; the progress shows in the
 * notification bar and the installer opens when done.
 */
public class UpdateVersionUtil {

    /** A download is running; blocks a second one from any screen. */
    public static boolean isUpdating = false;
    /** The user chose "以后再说" in this run of the app. */
    private static boolean isCancel = false;

    /**
     * A fixed id makes every progress update replace the same notification, and lets one cancel
     * remove it.
     */
    private static final int NOTIFY_ID = 1001;

    private Context mContext;
    private String mVersion;
    private String mUrl;
    private String mContent;
    /** "1": the update is forced, the prompt cannot be dismissed. */
    private String mIsUpdate;

    /**
     * isUpdate is only compared with "1"; any other value, null included, gives an optional
     * update.
     */
    public UpdateVersionUtil(Context context, String version, String url, String content, String isUpdate) {
        this.mContext = context;
        this.mVersion = version;
        this.mUrl = url;
        this.mContent = content;
        this.mIsUpdate = isUpdate;
    }

    /**
     * The flag is private and set only by the "以后再说" button, so once chosen it stays true for the
     * rest of the process.
     */
    public static boolean isUpdateCancal() {
        return isCancel;
    }

    private boolean isForced() {
        return "1".equals(mIsUpdate);
    }

    public void checkUpdateInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本" + (mVersion == null ? "" : " v" + mVersion))
                .setMessage(mContent == null ? "" : mContent)
                .setCancelable(!isForced())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog();
                    }
                });
        // Forced prompts cannot be cancelled and get no negative button, so "立即更新" is the only way
        // to close them.
        if (!isForced()) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isCancel = true;
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * Downloads the APK on a worker thread, with progress in the notification bar.
     */
    public void showDownloadDialog() {
        // The flag is static, so a second call from any screen or instance returns at once while a
        // download runs.
        if (isUpdating) {
            return;
        }
        isUpdating = true;
        ToastUtil.showToast(mContext, "正在下载,下载进度请查看通知栏");
        // The thread and the notification use the application context, not the screen that started
        // the download.
        final Context appContext = mContext.getApplicationContext();
        final NotificationManager manager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder = new Notification.Builder(appContext)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setOngoing(true)
                .setProgress(100, 0, false);
        // Shown at 0 of 100 before the thread starts, so the bar is visible while the connection
        // opens.
        manager.notify(NOTIFY_ID, builder.build());

        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = download(appContext, manager, builder);
                // Cleared before the result is checked, so after a failure the download can be
                // started again.
                isUpdating = false;
                manager.cancel(NOTIFY_ID);
                if (apk == null) {
                    ToastUtil.showToast(appContext, "下载失败，请稍后重试");
                    return;
                }
                final Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The install intent is started on the main thread; if it cannot be started, for
                // example when no activity handles it, the exception is only printed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            appContext.startActivity(install);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    private File download(Context context, NotificationManager manager, Notification.Builder builder) {
        HttpURLConnection connection = null;
        try {
            // Prefers the app-specific external folder and falls back to internal files when
            // external storage is unavailable; each download overwrites the same file name.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            File apk = new File(dir, "update.apk");
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // -1 when the server sends no length; the bar then never advances, and only the
            // ongoing notification shows.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // A notification is sent only when the whole percent changes, so at most about
                    // 100 go out; 5,000,000 of 10,000,000 bytes gives 50.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        builder.setProgress(100, percent, false).setContentText(percent + "%");
                        manager.notify(NOTIFY_ID, builder.build());
                    }
                }
            }
            out.close();
            in.close();
            // Returned only after the stream reaches its end; any exception on the way gives null,
            // and the thread then reports failure.
            return apk;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
