/*
 * Keeps at most one loading dialog for the whole app in static fields, and offers a backspace for
 * EditText that deletes whole emoji. Callers on any thread use createLoadingDialog and
 * cancelLoadingDialog. Each stamps a generation number under the class lock and hands its work to
 * runOnMain. showLoading and dismissLoading then run on the main thread and are the only code that
 * touches sLoadingDialog and sLoadingText. A reused dialog is closed by a single cancel, however
 * many creates it absorbed.
 */
package com.zentenex.taojin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentenex.taojin.R;

/**
 * The app's single loading dialog, and small view helpers.
 * <p>
 * Both dialog methods may be called from any thread; the dialog itself is only touched on the
 * main thread. A create that is still queued when a cancel comes is dropped, so a cancel always
 * wins over an earlier create.
 */
public class ViewUtil {

    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /** Only touched on the main thread. */
    private static Dialog sLoadingDialog;
    /**
     * The message view of sLoadingDialog. It is set and cleared together with the dialog, so it is
     * non-null whenever the dialog is.
     */
    private static TextView sLoadingText;
    /** Bumped by every create and cancel; a queued create runs only if nothing came after it. */
    private static int sGeneration;

    /**
     * Shows the loading dialog, or reuses the one already showing (a second create while one is
     * up only changes its text, so one cancel closes it).
     */
    public static void createLoadingDialog(final Activity activity, final String message,
                                           final boolean cancelable) {
        final int generation;
        synchronized (ViewUtil.class) {
            // Example: a create stamps 5 and is queued, then a cancel bumps the counter to 6
            // before the create runs. The queued create sees 5 != 6 and is dropped.
            generation = ++sGeneration;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Checked under the lock because other threads bump the counter. The show itself
                // runs outside the lock.
                synchronized (ViewUtil.class) {
                    if (generation != sGeneration) {
                        return;
                    }
                }
                showLoading(activity, message, cancelable);
            }
        });
    }

    public static void cancelLoadingDialog() {
        synchronized (ViewUtil.class) {
            // The bump happens before posting, so any create still queued is voided even though
            // the dismiss runs later.
            sGeneration++;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    private static void showLoading(Activity activity, String message, boolean cancelable) {
        // A null or finishing activity shows nothing and leaves any dialog already showing as it
        // is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Reuse also requires the same owner activity. A dialog left over from another activity is
        // dismissed and replaced.
        if (sLoadingDialog != null && sLoadingDialog.isShowing()
                && sLoadingDialog.getOwnerActivity() == activity) {
            sLoadingText.setText(message);
            sLoadingDialog.setCancelable(cancelable);
            return;
        }
        dismissLoading();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dip2px(activity, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xcc000000);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setTextColor(0xffffffff);
        text.setText(message);
        layout.addView(text);

        Dialog dialog = new Dialog(activity, R.style.dialog);
        // The owner set here is what the reuse check above compares against.
        dialog.setOwnerActivity(activity);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // If show throws, the statics stay null, because dismissLoading already cleared them, so
        // no dead dialog is kept.
        try {
            dialog.show();
        } catch (Exception e) {
            // The window may already be gone.
            e.printStackTrace();
            return;
        }
        sLoadingDialog = dialog;
        sLoadingText = text;
    }

    private static void dismissLoading() {
        if (sLoadingDialog != null) {
            try {
                if (sLoadingDialog.isShowing()) {
                    sLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when dismiss throws, so the next create always builds a fresh dialog.
            sLoadingDialog = null;
            sLoadingText = null;
        }
    }

    /**
     * Deletes the selection, or else the character (or the whole emoji) before the cursor.
     */
    public static void backspace(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start != end) {
            // The two selection ends may come in either order, hence min and max.
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        // A cursor at 0, or no cursor at all (-1), leaves the text unchanged.
        if (start <= 0) {
            return;
        }
        // An emoji is a surrogate pair, so step back by one code point rather than one char.
        int from = Character.offsetByCodePoints(text, start, -1);
        // Example: the cursor is at 5, just after a surrogate pair at 3 and 4. from is 3, and both
        // chars are deleted.
        text.delete(from, start);
    }

    private static void runOnMain(Runnable task) {
        // On the main thread the task runs at once, so a create and a cancel made on the main
        // thread take effect in call order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sMainHandler.post(task);
        }
    }
}
