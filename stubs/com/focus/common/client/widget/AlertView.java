/*
 * Stand-in for the com.focus.common.client library's widget.AlertView: an action sheet dialog at the
 * bottom of the screen with a title, an optional message, the item rows and a cancel row. A click
 * on a row dismisses the sheet and reports the row's position to the listener.
 */
package com.focus.common.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet
    }

    private static final int CANCEL_POSITION = -1;

    private final String mTitle;
    private final String mMsg;
    private final String mCancel;
    private final String[] mDestructive;
    private final List<String> mItems = new ArrayList<String>();
    private final Context mContext;
    private final OnItemClickListener mListener;
    private Dialog mDialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
            Context context, Style style, OnItemClickListener onItemClickListener) {
        mTitle = title;
        mMsg = msg;
        mCancel = cancel;
        mDestructive = destructive == null ? new String[0] : destructive;
        mItems.addAll(Arrays.asList(mDestructive));
        if (others != null) {
            mItems.addAll(Arrays.asList(others));
        }
        mContext = context;
        mListener = onItemClickListener;
    }

    public void show() {
        LinearLayout sheet = new LinearLayout(mContext);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFEFEFF4);

        LinearLayout items = new LinearLayout(mContext);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundColor(Color.WHITE);
        if (mTitle != null) {
            items.addView(row(mTitle, 0xFF8F8F8F, 14, null));
        }
        if (mMsg != null) {
            items.addView(row(mMsg, 0xFF8F8F8F, 13, null));
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (items.getChildCount() > 0) {
                items.addView(divider());
            }
            int color = i < mDestructive.length ? 0xFFFF3B30 : 0xFF007AFF;
            items.addView(row(mItems.get(i), color, 17, i));
        }
        sheet.addView(items);
        if (mCancel != null) {
            TextView cancel = row(mCancel, 0xFF007AFF, 17, CANCEL_POSITION);
            cancel.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(8);
            sheet.addView(cancel, params);
        }

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(sheet);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    /** A text row; a null position makes it a plain label. */
    private TextView row(String text, int color, int textSizeSp, final Integer position) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(14), dp(16), dp(14));
        if (position != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(AlertView.this, position);
                    }
                }
            });
        }
        return view;
    }

    private View divider() {
        View line = new View(mContext);
        line.setBackgroundColor(0xFFDDDDDD);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }
}
