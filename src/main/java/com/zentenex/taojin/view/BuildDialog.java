/*
 * Builds and shows the app's modal dialogs: a bottom-sheet points-exchange dialog with a quantity
 * stepper, one- and two-button message dialogs, and a ticket dialog that places an order over the
 * network. Each builder inflates a layout, wires click handlers, calls show() inside a try block
 * and returns the Dialog even if showing threw. Button handlers read the listener fields at click
 * time, so whichever listener was last set on this instance gets the callback for every dialog it
 * built. The ticket builder also keeps its bean, context and price view in fields so
 * onPriceChanged can later refresh the price of the latest ticket dialog.
 */
package com.zentenex.taojin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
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
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.model.IntegralMallModel;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ResCreateProBean;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildDialog{
    private static final String TAG = BuildDialog.class.getSimpleName();
    /**
     * Receives the chosen quantity from the exchange dialog; it is called without a null check, so
     * it must be set before the exchange button is tapped.
     */
    private OnClickDialogListener mListener;
    /**
     * Optional; the one-button dialog still dismisses when this is null.
     */
    private DialogOneListener mDialogOneListener;
    /**
     * Optional; both buttons of the two-button dialog dismiss whether or not this is set.
     */
    private DialogTwoListener mDialogTwoListener;
    /**
     * Optional callbacks for the ticket dialog's strategy, close and successful-order events.
     */
    private DialogTicketListener mTicketListener;

    public void setOnClickDialogListener(OnClickDialogListener listener) {
        this.mListener = listener;
    }

    public void setOnDialogOneListener(DialogOneListener mDialogOneListener) {
        this.mDialogOneListener = mDialogOneListener;
    }

    public void setOnDialogTwoListener(DialogTwoListener mDialogTwoListener) {
        this.mDialogTwoListener = mDialogTwoListener;
    }

    public void setDialogTicketListener(DialogTicketListener ticketListener) {
        this.mTicketListener = ticketListener;
    }

    /**
     * 积分兑换弹出框
     */
    public Dialog shoppingExchange(Context context, IntegralMallModel.ResponseBean.DataBean.GoodsBean goodsBean,
                                    IntegralMallModel.ResponseBean.DataBean.UserInfoBean userInfoBean) {
        Dialog dialog = new Dialog(context, R.style.dialogs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_shopping_exchange, null);
        dialog.setContentView(view);
        TextView mTitle = dialog.findViewById(R.id.dialog_shopping_title);
        TextView mRome = dialog.findViewById(R.id.dialog_shopping_rome);
        TextView mCount = dialog.findViewById(R.id.dialog_shopping_count);
        TextView mAdd = dialog.findViewById(R.id.dialog_shopping_add);
        TextView mContent = dialog.findViewById(R.id.dialog_shopping_content);
        TextView mScore = dialog.findViewById(R.id.dialog_shopping_score);
        TextView mAllScore = dialog.findViewById(R.id.dialog_shopping_add_score);
        TextView mMember = dialog.findViewById(R.id.dialog_shopping_member);
        TextView mExchange = dialog.findViewById(R.id.dialog_shopping_exchange);

        // Strike-through is added to the paint's flags.
        mAllScore.getPaint().setFlags(mAllScore.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mTitle.setText(goodsBean.getTitle());
        mRome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements only while the count is above 1, so it never drops below 1; tapping
                // minus at 1 disables that button until plus re-enables it.
                if (Integer.parseInt(mCount.getText().toString()) > 1) {
                    mCount.setText(String.valueOf(Integer.parseInt(mCount.getText().toString()) - 1));
                    // The total is recomputed from the new count: a per-item integral of 50 at
                    // count 3 gives 150.
                    mScore.setText("" + Integer.parseInt(goodsBean.getIntegral()) * Integer.parseInt(mCount.getText().toString()));
                } else {
                    mRome.setClickable(false);
                }
            }
        });
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any increase makes minus usable again after it was disabled at count 1.
                mRome.setClickable(true);
                mCount.setText(String.valueOf(Integer.parseInt(mCount.getText().toString()) + 1));
                mScore.setText("" + Integer.parseInt(goodsBean.getIntegral()) * Integer.parseInt(mCount.getText().toString()));
            }
        });
        // Shows the user's current points balance as the string the bean returns.
        mContent.setText(userInfoBean.getIntegral());
        // The initial total uses whatever count the layout starts with, e.g. 1 × 50 = 50.
        mScore.setText("" + Integer.parseInt(goodsBean.getIntegral()) * Integer.parseInt(mCount.getText().toString()));
        mExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is passed as text, not an int; the dialog closes after the listener
                // returns.
                mListener.onCLick(mCount.getText().toString());
                dialog.dismiss();
            }
        });
        // Places the dialog at the bottom edge, full screen width, with its height set to the
        // content's measured height.
        Window windowDialog = dialog.getWindow();
        windowDialog.setGravity(Gravity.BOTTOM);// 底部
        windowDialog.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = windowDialog.getAttributes();
        windowDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        lp.x = 0;// 新位置X坐标
        lp.y = -20;// 新位置Y坐标
        lp.width = context.getResources().getDisplayMetrics().widthPixels;// 宽度
        // measure(0, 0) passes an unspecified spec in both directions, so the measured height is
        // the content's natural height rather than a constrained one.
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight();
        lp.alpha = 9.0f;
        windowDialog.setAttributes(lp);
        // Unlike the message dialogs, this one closes on an outside tap.
        dialog.setCanceledOnTouchOutside(true);
        // A failure in show() is only logged; the caller still gets the dialog object back.
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, "setOnWithdrawVerfy: " + e);
        }
        return dialog;

    }

    /**
     * 单个按钮的弹出框
     */
    public Dialog buildOneBtnDialogProperty(final Context activity, String content,
                                            String title) {
        final Dialog dialog = new Dialog(activity, R.style.initdialog);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_layout_ok_confirm, null);
        dialog.setContentView(view);
        Button buttonOK = dialog.findViewById(R.id.dialog_button_ok);
        buttonOK.setText(title);
        // The callback runs before dismiss, and dismiss happens even with no listener set.
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogOneListener != null) {
                    mDialogOneListener.onCenterBtnClick();
                }
                dialog.dismiss();
            }
        });

        TextView tvContent = dialog.findViewById(R.id.text_content);
        tvContent.setText(content);
        dialog.setCanceledOnTouchOutside(false);// 触摸屏幕外部不让它该变

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * 双个按钮的弹出框
     */
    public Dialog buildTwoBtnDialogProperty(final Context activity, String content, String rightText, String leftText) {
        final Dialog dialog = new Dialog(activity, R.style.initdialog);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.dialog_layout_wifi, null);
        dialog.setContentView(view);

        Button buttonOK = dialog.findViewById(R.id.dialog_button_ok);//ok
        Button buttonCancle = dialog.findViewById(R.id.dialog_button_cancel);
        TextView contentText = dialog.findViewById(R.id.text_content);//子标题内容
        buttonOK.setText(rightText);
        buttonCancle.setText(leftText);
        // Right text labels the OK button and left text the cancel button; each button calls its
        // own callback and then dismisses.
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogTwoListener != null) {
                    mDialogTwoListener.onRightBtnClick();
                }
                dialog.dismiss();
            }
        });

        buttonCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogTwoListener != null) {
                    mDialogTwoListener.onLeftBtnClick();
                }
                dialog.dismiss();
            }
        });

        contentText.setText(content);
        dialog.setCanceledOnTouchOutside(false);// 触摸屏幕外部不让它该变

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Set by buildFirstTicketDialog and read by onPriceChanged; they hold only the latest ticket
     * dialog, so building a second one redirects price updates to it.
     */
    private TextView mPrice;
    private ProGroupBean mBean;
    private Context mActivity;
    /**
     * Requires the group's goods list to hold at least two entries: the first supplies the product
     * name, the second the unit price and the goods id used for the order.
     */
    public Dialog buildFirstTicketDialog(Context activity, ProGroupBean group) {
        mBean = group;
        mActivity = activity;
        Dialog dialog = new Dialog(activity, R.style.initdialog);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_ticket_layout, null);
        dialog.setContentView(view);

        TextView mTitle = dialog.findViewById(R.id.dialog_ticket_title);
        mPrice = dialog.findViewById(R.id.dialog_ticket_price);
        TextView mType = dialog.findViewById(R.id.dialog_ticket_type);
        LinearLayout mUpLayout = dialog.findViewById(R.id.dialog_ticket_up_layout);
        TextView mUpTitle = dialog.findViewById(R.id.dialog_ticket_up_title);
        TextView mUpContent = dialog.findViewById(R.id.dialog_ticket_up_content);
        LinearLayout mDownLayout = dialog.findViewById(R.id.dialog_ticket_down_layout);
        TextView mDownTitle = dialog.findViewById(R.id.dialog_ticket_down_title);
        TextView mDownContent = dialog.findViewById(R.id.dialog_ticket_down_content);
        TextView mStrategy = dialog.findViewById(R.id.dialog_ticket_strategy);
        TextView mClose = dialog.findViewById(R.id.dialog_ticket_close);
        TextView mOrder = dialog.findViewById(R.id.dialog_ticket_order);

        mTitle.setText(group.getGoods_list().get(0).getPro_name());
        // The initial price comes from the group; later updates arrive through onPriceChanged.
        mPrice.setText("" + group.getLatest_price());
        mType.setText(group.getGoods_list().get(1).getUnit_price() + "元/手");

        // One-element array so the click handlers can change the chosen direction: "1" after
        // tapping the up layout (red), "2" after the down layout (green); it starts at "1".
        final String[] upAndDown = {"1"};
        mUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upAndDown[0] = "1";
                mUpLayout.setBackgroundResource(R.drawable.bg_answer_red);
                mUpTitle.setTextColor(activity.getResources().getColor(R.color.mychart_text_red));
                mUpContent.setTextColor(activity.getResources().getColor(R.color.mychart_text_red));
                mDownLayout.setBackgroundResource(R.drawable.bg_ticket_dialog_gray);
                mDownTitle.setTextColor(activity.getResources().getColor(R.color.c_999999));
                mDownContent.setTextColor(activity.getResources().getColor(R.color.c_999999));
            }
        });
        mDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upAndDown[0] = "2";
                mUpLayout.setBackgroundResource(R.drawable.bg_ticket_dialog_gray);
                mUpTitle.setTextColor(activity.getResources().getColor(R.color.c_999999));
                mUpContent.setTextColor(activity.getResources().getColor(R.color.c_999999));
                mDownLayout.setBackgroundResource(R.drawable.bg_answer_green);
                mDownTitle.setTextColor(activity.getResources().getColor(R.color.mychart_text_green));
                mDownContent.setTextColor(activity.getResources().getColor(R.color.mychart_text_green));
            }
        });
        // Strategy and close both notify the listener if it is set and then dismiss.
        mStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTicketListener != null) {
                    mTicketListener.onStrategyClick();
                }
                dialog.dismiss();
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTicketListener != null) {
                    mTicketListener.onCloseClick();
                }
                dialog.dismiss();
            }
        });
        // Ordering does not dismiss here; createOrder closes the dialog only on success or logout,
        // so a failed request leaves it open.
        mOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(activity, dialog, group.getGoods_list().get(1).getGoods_id(), upAndDown[0], group.getApp_id());
            }
        });
        dialog.setCanceledOnTouchOutside(false);// 触摸屏幕外部不让它该变

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Refreshes the price text of the last ticket dialog from the application's price map. Must
     * follow buildFirstTicketDialog; called earlier, the null context throws inside the try and is
     * only printed.
     */
    public void onPriceChanged() {
        try {
            MyApplication myApplication = (MyApplication) mActivity.getApplicationContext();
            myApplication.setPriceMap();
            Map<String, LatestProPriceBean> map = myApplication.getPriceMap();
            // Beans whose isFromFx() is true keep their initial price; others are looked up by
            // product code, and a code missing from the map throws a NullPointerException that the
            // catch swallows.
            if (!mBean.isFromFx()) {
                mPrice.setText("" + map.get(mBean.getPro_code()).getLatest_price());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends an order of amount 1 for the goods in the chosen direction with fixed ticket, profit,
     * stop-loss and deferral fields; only goods id, direction and app id vary per call.
     */
    private void createOrder(Context activity, Dialog dialog, String goodsId, String upAndDown, String appid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", goodsId);
            jsonObject.put("trade_type", upAndDown);
            jsonObject.put("amount", "1");
            jsonObject.put("use_ticket", 2);
            jsonObject.put("target_profit", 7);
            jsonObject.put("stop_loss", 7);
            jsonObject.put("app_id", appid);
            jsonObject.put("deferred", 2);
            TradeAction tradeAction = new TradeAction(activity);
            tradeAction.createPro(jsonObject, new BaseNetCallBack<ResCreateProBean>() {
                @Override
                public void onSuccess(ResCreateProBean result) {
                    // The novice-ticket flag is cleared before dismissing, so later UserUtil
                    // checks see no novice ticket.
                    UserUtil.setHasNoviceTicket(activity, false);
                    dialog.dismiss();
                    if (mTicketListener != null) {
                        mTicketListener.onOrderClick();
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                }

                @Override
                public void onLogout() {
                    dialog.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * count is the quantity text shown in the exchange dialog, at least 1.
     */
    public interface OnClickDialogListener {

        void onCLick(String count);
    }

    public interface DialogOneListener {
        void onCenterBtnClick();

    }

    public interface DialogTwoListener {

        void onRightBtnClick();

        void onLeftBtnClick();
    }

    /**
     * onOrderClick fires only after the order request succeeds, not on the tap itself.
     */
    public interface DialogTicketListener {

        void onStrategyClick();

        void onCloseClick();

        void onOrderClick();
    }


}
