/*
 * A slide-up panel, hidden when built, that lists the current user's open orders for one selected
 * app and lets the user close them one at a time. initData looks up the views once and, if the
 * user is logged in, requests the app list. setAppList fills up to three radio buttons and loads
 * the orders for the selected app. The first successful order load opens the panel. Changing the
 * radio selection reloads the orders, and a tap on the top view slides the panel away.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.LiveSellOrderAdapter;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.model.AppInfoBean;
import com.zentenex.taojin.model.OrderInfoBean;
import com.zentenex.taojin.model.ResAppListBean;
import com.zentenex.taojin.model.ResNoManualOrderBean;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播间平仓对话框
 */
public class LiveSellOrderDialog extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, LiveSellOrderAdapter.LiveSellOrderListener {

    private Context mContext;
    private View rootView;
    /**
     * Replaced as a whole by each app-list response. Index 0 backs rb_left, index 1 backs rb_mid,
     * and the last entry backs rb_right.
     */
    private List<AppInfoBean> mAppList = new ArrayList<>();

    private View view_top;
    private View ll_content;
    private View rl_no_order;
    private RadioGroup rg_app_list;
    private RadioButton rb_left;
    private RadioButton rb_mid;
    private RadioButton rb_right;
    private ListView lv_order_list;

    private LiveSellOrderAdapter mAdapter;

    /**
     * Null until the first app list arrives, then kept across reloads, so a later setAppList keeps
     * the user's selection instead of jumping back to the first app.
     */
    private String mAppId, mAppName;
    /**
     * Cleared when a close request starts and set again by that request's success, failure and
     * logout callbacks, so only one close request runs at a time.
     */
    private boolean isSellClickAble = true; //平仓是否可用

    public LiveSellOrderDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // With attachToRoot set to true, inflate adds the layout to this view and returns this
        // view, so rootView is the panel itself.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_live_sell_order, this, true);
        // Stays hidden until show() runs, which getNoManualOrderList calls after the first
        // successful order load.
        this.setVisibility(View.GONE);
    }

    /**
     * Must be called before setAppList, refreshDate or show, because the views are looked up here.
     * The mAdapter null check limits lookup and listener wiring to the first call, so later calls
     * only reload data.
     */
    public void initData() {
        if (mAdapter == null) {
            view_top = rootView.findViewById(R.id.view_top);
            ll_content = rootView.findViewById(R.id.ll_content);
            rl_no_order = rootView.findViewById(R.id.rl_no_order);
            rg_app_list = (RadioGroup) rootView.findViewById(R.id.rg_app_list);
            rb_left = (RadioButton) rootView.findViewById(R.id.rb_left);
            rb_mid = (RadioButton) rootView.findViewById(R.id.rb_mid);
            rb_right = (RadioButton) rootView.findViewById(R.id.rb_right);
            lv_order_list = (ListView) rootView.findViewById(R.id.lv_order_list);

            mAdapter = new LiveSellOrderAdapter(mContext, this);
            lv_order_list.setAdapter(mAdapter);

            rg_app_list.setOnCheckedChangeListener(this);

            view_top.setOnClickListener(this);
        }
        // A user who is not logged in is sent through the application's logout, and no request is
        // made.
        if (!UserUtil.getIsLogin(mContext)) {
            ((MyApplication) mContext.getApplicationContext()).logout(mContext);
        } else {
            getAppList();
        }
    }

    //获取当前用户所有APP列表
    private void getAppList() {
        new TradeAction(mContext).getAppList(new JSONObject(), true, new BaseNetCallBack<ResAppListBean>() {
            @Override
            public void onSuccess(ResAppListBean bean) {
                // Clearing before adding replaces the list rather than appending duplicates on
                // repeated loads.
                mAppList.clear();
                mAppList.addAll(bean.getResponse().getData().getList());
                setAppList();
            }
            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }
        });
    }

    /**
     * Hides all three buttons, then shows one per app for 1 to 3 apps. With 2 apps, left and right
     * show and mid stays hidden. With 4 or more apps, no case matches, so every button stays
     * hidden, but orders still load for mAppId. An empty list loads nothing.
     */
    public void setAppList() {
        rb_left.setVisibility(View.GONE);
        rb_mid.setVisibility(View.GONE);
        rb_right.setVisibility(View.GONE);
        if (mAppList.size() > 0) {
            if(mAppId == null) {
                mAppId = mAppList.get(0).getApp_id();
                mAppName = mAppList.get(0).getName();
            }
            switch (mAppList.size()) {
                case 1:
                    rb_left.setVisibility(View.VISIBLE);
                    rb_left.setBackgroundResource(R.drawable.radio_blue_selector);
                    rb_left.setText(mAppList.get(0).getName());
                    break;
                case 2:
                    rb_left.setVisibility(View.VISIBLE);
                    rb_right.setVisibility(View.VISIBLE);
                    rb_left.setBackgroundResource(R.drawable.radio_left_blue_selector);
                    rb_left.setText(mAppList.get(0).getName());
                    rb_right.setText(mAppList.get(1).getName());
                    break;
                case 3:
                    rb_left.setVisibility(View.VISIBLE);
                    rb_mid.setVisibility(View.VISIBLE);
                    rb_right.setVisibility(View.VISIBLE);
                    rb_left.setBackgroundResource(R.drawable.radio_left_blue_selector);
                    rb_left.setText(mAppList.get(0).getName());
                    rb_mid.setText(mAppList.get(1).getName());
                    rb_right.setText(mAppList.get(2).getName());
                    break;
            }
            getNoManualOrderList();
        }
    }

    /**
     * Asks the adapter to refresh its prices. This needs initData to have run, since mAdapter is
     * created there.
     */
    public void refreshDate() {
        mAdapter.refreshPrice(false);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // rb_right reads the last entry, so it maps to index 1 with two apps and index 2 with
        // three, matching the buttons setAppList shows.
        switch (checkedId) {
            case R.id.rb_left:
                mAppId = mAppList.get(0).getApp_id();
                mAppName = mAppList.get(0).getName();
                break;
            case R.id.rb_right:
                mAppId = mAppList.get(mAppList.size() - 1).getApp_id();
                mAppName = mAppList.get(mAppList.size() - 1).getName();
                break;
            case R.id.rb_mid:
                mAppId = mAppList.get(1).getApp_id();
                mAppName = mAppList.get(1).getName();
            default:
                break;
        }
        getNoManualOrderList();
    }

    @Override
    public void onClick(View v) {
        // view_top is the only view registered with this listener, so any click here means a tap
        // on the top area.
        dismiss();
    }

    @Override
    public void sellOrder(final OrderInfoBean order) {
        if (isSellClickAble) {
            isSellClickAble = false;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order_id", order.getOrder_id());
                jsonObject.put("app_id", mAppId);
                new TradeAction(mContext).manualLiqui(jsonObject, new BaseNetCallBack<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean bean) {
                        // On success the order is removed locally instead of reloading the list,
                        // and the empty placeholder appears once the last order is gone.
                        mAdapter.removeOrder(order);
                        if (mAdapter.isEmpty()) {
                            rl_no_order.setVisibility(View.VISIBLE);
                        }
                        ToastUtil.showToast(mContext, "平仓成功");
                        isSellClickAble = true;
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                        // On failure the whole list is reloaded, so the rows match the server
                        // again.
                        getNoManualOrderList();
                        isSellClickAble = true;
                    }
                    public void onLogout() {
                        isSellClickAble = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the open orders for mAppId and replaces the adapter's data. The placeholder is shown
     * exactly when the result is empty. Failures are silent and leave the current rows in place.
     */
    public void getNoManualOrderList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_id", mAppId);
            new TradeAction(mContext).getNoManualOrderList(jsonObject, true, new BaseNetCallBack<ResNoManualOrderBean>() {
                @Override
                public void onSuccess(ResNoManualOrderBean bean) {
                    mAdapter.setDataSource(bean.getResponse().getData().getList());
                    if (!mAdapter.isEmpty()) {
                        rl_no_order.setVisibility(View.GONE);
                    } else {
                        rl_no_order.setVisibility(View.VISIBLE);
                    }
                    // Only a hidden panel is shown, so reloads while it is open do not replay the
                    // slide-in animation.
                    if (getVisibility() == View.GONE) {
                        show();
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        // Restores the top view that dismiss made fully transparent.
        view_top.setAlpha(1f);
        this.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        // Y runs from 1 to 0 own heights. The content slides up from one own height below into
        // place over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ll_content.startAnimation(animationSet);
    }

    public void dismiss() {
        // Stops any running slide-in before starting the slide-out.
        ll_content.clearAnimation();
        // The top area disappears at once, while the content slides down.
        view_top.setAlpha(0f);
        AnimationSet animationSet = new AnimationSet(true);
        // Y runs from 0 to 1 own heights, moving the content from its place to one height below.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the panel only after the slide ends, so getVisibility reports GONE and the
                // next order load shows the panel again.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ll_content.startAnimation(animationSet);
    }
}
