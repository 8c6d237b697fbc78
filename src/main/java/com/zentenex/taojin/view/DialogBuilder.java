/*
 * Builds three bottom-sheet style dialogs: a month picker, an all/in/out type filter and a share
 * sheet. Each builder method inflates its layout, wires click handlers, shows the dialog and
 * returns it, even if showing failed. A tap is reported through a listener field that must be set
 * beforehand with the matching setter. That field is read when the tap happens, not when the
 * dialog is built. The month and type dialogs share one DialogSelectTimeListener field, so
 * whichever listener was set last receives results from both. Only those two go through
 * initWindowDown for full-width bottom placement.
 */
package com.zentenex.taojin.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DialogBuilder {


    /**
     * Shared by the month and type dialogs; when null, tapping OK only dismisses the dialog.
     */
    private DialogSelectTimeListener mDialogListener;



    private static final String TAG = DialogBuilder.class.getSimpleName();

    public void setDialogListener(DialogSelectTimeListener listener) {
        this.mDialogListener = listener;
    }

    /**
     * Each call builds a new dialog with its own selection holder, so two open dialogs never share
     * a selected value.
     */
    public Dialog setOnDialogSelectTime(final Context context) {
        // A one-element array lets the anonymous handler write the selection into a final local;
        // the element stays null until the picker's handler reports a value.
        final String[] mStrTime = new String[1];
        final Dialog dialog = new Dialog(context, R.style.dialogs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_select_time, null);
        dialog.setContentView(view);
        TextView butDown = (TextView) view.findViewById(R.id.dialog_date_down);
        TextView butOk = (TextView) view.findViewById(R.id.dialog_date_ok);
        CustomDatePicker mTime = (CustomDatePicker) view.findViewById(R.id.dialog_date_picker);

        // Bounds use the same yyyy-MM form as the initial value passed to show, so the current
        // month falls inside this range through 2030-12.
        mTime.init(new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                mStrTime[0] = time;
            }
        }, "1970-01", "2030-12");

        // A fixed locale keeps the digits ASCII whatever the device language, giving a four-digit
        // year, a dash and a two-digit month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        String now = sdf.format(new Date());

        mTime.show(now);


        // Cancel dismisses without calling the listener, so the caller gets no result.
        butDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The listener receives the holder array itself, holding the last value the picker handed
        // over, or null if none arrived.
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogListener != null) {
                    mDialogListener.onSelectOkClick(mStrTime);
                }
                dialog.dismiss();
            }
        });
        // Window size and placement must be applied before show() so the dialog first appears at
        // the bottom at full width.
        initWindowDown(dialog, context, view);
        dialog.setCanceledOnTouchOutside(true);
        // show() can throw when the context's window is no longer valid; the error is logged and
        // the unshown dialog is still returned.
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, "setOnWithdrawVerfy: " + e);
        }
        return dialog;
    }

    /**
     * Selection codes are "" for all, "1" for in and "-1" for out. The highlight color marks the
     * current choice.
     */
    public Dialog setOnDialogType(final Context context) {
        // Stays null until a type is tapped, so OK before any tap delivers null, which is distinct
        // from the "" that means all.
        final String[] mStrType = new String[1];
        final Dialog dialog = new Dialog(context, R.style.dialogs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_select_type, null);
        dialog.setContentView(view);
        // This layout reuses the cancel and OK ids from the date layout, so the same lookups work
        // here.
        TextView butDown = (TextView) view.findViewById(R.id.dialog_date_down);
        TextView butOk = (TextView) view.findViewById(R.id.dialog_date_ok);
        final TextView butAll = (TextView) view.findViewById(R.id.dialog_type_all);
        final TextView butIn = (TextView) view.findViewById(R.id.dialog_type_in);
        final TextView butOut = (TextView) view.findViewById(R.id.dialog_type_out);


        // Each of the three handlers sets its code and recolors all three labels, so only the
        // tapped label keeps the highlight color.
        butAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStrType[0] = "";
                butAll.setTextColor(context.getResources().getColor(R.color.c_d5bd5d));
                butIn.setTextColor(context.getResources().getColor(R.color.c_333333));
                butOut.setTextColor(context.getResources().getColor(R.color.c_333333));
            }
        });

        butIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStrType[0] = "1";
                butAll.setTextColor(context.getResources().getColor(R.color.c_333333));
                butIn.setTextColor(context.getResources().getColor(R.color.c_d5bd5d));
                butOut.setTextColor(context.getResources().getColor(R.color.c_333333));
            }
        });

        butOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStrType[0] = "-1";
                butAll.setTextColor(context.getResources().getColor(R.color.c_333333));
                butIn.setTextColor(context.getResources().getColor(R.color.c_333333));
                butOut.setTextColor(context.getResources().getColor(R.color.c_d5bd5d));
            }
        });
        butDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Like the month dialog, OK hands over the shared holder array and then dismisses.
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogListener != null) {
                    mDialogListener.onSelectOkClick(mStrType);
                }
                dialog.dismiss();
            }
        });
        initWindowDown(dialog, context, view);
        dialog.setCanceledOnTouchOutside(true);
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, "setOnWithdrawVerfy: " + e);
        }
        return dialog;
    }


    /**
     * 初始化弹窗口位置
     */
    private void initWindowDown(Dialog dialog, Context context, View view) {
        // With bottom gravity, the x/y values below are offsets from the bottom-center anchor.
        Window windowDialog = dialog.getWindow();
        windowDialog.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        // ALT_FOCUSABLE_IM on a focusable window means the dialog does not need to interact with
        // the soft keyboard.
        windowDialog.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        windowDialog.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = windowDialog.getAttributes();
        lp.x = 0; // 新位置X坐标
        // Under bottom gravity y counts upward from the bottom edge, so -20 moves the window 20 px
        // lower.
        lp.y = -20; // 新位置Y坐标
        // Uses the full display width in pixels, ignoring the style's default dialog width.
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the height below is the
        // content's natural height with no width constraint.
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight(); // 高度
        lp.alpha = 9.0f; // 透明度
        windowDialog.setAttributes(lp);
    }


    /**
     * Receives the dialog's one-element holder: a yyyy-MM string from the month dialog, or one of
     * the type codes from the filter.
     */
    public interface DialogSelectTimeListener {
        /**
         * 确认按钮
         */
        void onSelectOkClick(String[] mStrTime);
    }



    /**
     * Kept separate from the selection listener, so the share sheet and the filters can report to
     * different objects.
     */
    private DialogShare mDialogShare;

    public void setDialogShare(DialogShare listener){
        this.mDialogShare = listener;
    }

    public interface DialogShare{
        /**
         * 微信点击
         */
        void onWeiXin();

        /**
         * 朋友圈
         */
        void onFriend();
        /**
         * 拷贝链接
         */
        void onCopyLink();

        /**
         * 取消
         */
        void onDialogError();
    }



    /**
     * Uses a different style, no custom window placement, and a fixed cancel label. Each option
     * notifies the share listener if set and then always dismisses.
     */
    public Dialog shareDialog(Context activity) {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.dialog_layout_share, null);
        dialog.setContentView(view);
        // Dialog.findViewById searches the content view set just above, so these lookups must come
        // after setContentView.
        LinearLayout weiXin = (LinearLayout) dialog.findViewById(R.id.dialog_weixin);
        LinearLayout friend = (LinearLayout) dialog.findViewById(R.id.dialog_pengyouquan);
        LinearLayout copyLink = (LinearLayout) dialog.findViewById(R.id.dialog_copylink);
        Button error = (Button) dialog.findViewById(R.id.dialog_button_ok);

        error.setText("取 消");

        // 微信
        weiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogShare != null) {
                    mDialogShare.onWeiXin();
                }
                dialog.dismiss();
            }
        });
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogShare != null) {
                    mDialogShare.onFriend();
                }
                dialog.dismiss();
            }
        });
        copyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogShare != null) {
                    mDialogShare.onCopyLink();
                }
                dialog.dismiss();
            }
        });
        // 取消按钮
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogShare != null) {
                    mDialogShare.onDialogError();
                }
                dialog.dismiss();
            }
        });
        // Outside taps are ignored, but a back press still cancels the dialog by default, and that
        // path does not call onDialogError.
        dialog.setCanceledOnTouchOutside(false);
        // A failed show is silently ignored, and the unshown dialog is returned.
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }
}
