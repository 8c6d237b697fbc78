/*
 * Shows a forced-logout notice that the user cannot dismiss by back press or outside touch.
 * Confirm opens AccountActivity for a result and closes the dialog; cancel closes it and also
 * reports through the DialogListener passed to the constructor. Both buttons call the
 * OnClickLogoutDialogListener, so it must be set before the dialog is shown.
 */
package com.zentenex.taojin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.AccountActivity;
import com.zentenex.taojin.model.DialogListener;

//系统强制退出对话框
public class SysLogoutDialog extends Dialog {
    /**
     * Dereferenced without a null check by both buttons, so setOnClickLogoutDialogListener must be
     * called first.
     */
    private OnClickLogoutDialogListener mListener;

    public SysLogoutDialog(final Context context, int theme,
                           final DialogListener listener) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_sys_logout, null);
        setContentView(view);
        // Together with the next line, this leaves the two buttons as the only way to close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View tv_confirm = view.findViewById(R.id.tv_confirm);
        View tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context must be an Activity, which the casts below need; the result comes
                // back with request code 20.
                Intent intent = new Intent(context, AccountActivity.class);
                ((Activity) context).startActivityForResult(intent, 20);
                ((Activity) context).overridePendingTransition(
                        R.anim.push_right_in, R.anim.not_exit_push_left_out);
                dismiss();
                mListener.onDismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                mListener.onDismiss();
                // The constructor listener is optional and is told only about cancel, not about
                // confirm.
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 定义接口
     */
    public interface OnClickLogoutDialogListener {
        public void onDismiss();
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnClickLogoutDialogListener(
            OnClickLogoutDialogListener listener) {
        this.mListener = listener;
    }
}
