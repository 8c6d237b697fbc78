/*
 * Tab view that shows the account balance and a paged fund-log list with pull-to-refresh at both
 * ends. Each visible onResume first shows cached data and the stored balance, then reloads the
 * balance and page 1. Results are cached per application id. Pull-down repeats that reload, and
 * pull-up requests the page after the last one loaded. Recharge and withdraw taps first check
 * login; recharge additionally asks the server for real-name status to pick the next screen.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.activity.BindWithDrawActivity;
import com.zentenex.taojin.activity.RealNameActivity;
import com.zentenex.taojin.activity.TicketListActivity;
import com.zentenex.taojin.adapter.RechargeHistoryAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.MoneyLogBean;
import com.zentenex.taojin.model.RealNameBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.model.ResMoneyLogListBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金记录
 */

public class FundRecordView extends MyTabView implements View.OnClickListener{
    private static final String TAG = FundRecordView.class.getSimpleName();
    /**
     * Each successful load overwrites the entry with that page's list only, so after page 2 loads
     * the cache holds page 2's items, not pages 1 and 2.
     */
    private Map<String, List<MoneyLogBean>> mMoneyMap = new HashMap<>();
    /**
     * Same list instance the adapter reads, so it is always changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<MoneyLogBean> mList = new ArrayList<>();
    private String mAppid = Globparams.APP_ID_YUE;

    private Handler mHandler = new Handler();
    /**
     * Last page loaded successfully; it only changes on success, so a failed pull-up retries the
     * same next page.
     */
    private int mCurrentPage = 1;
    private View rl_no_order;
    private RechargeHistoryAdapter mAdapter;
    private Context mContext;
    private View mView;//资产界面

    private TextView tv_account_balance;//资金余额
    private TextView tv_ticket;//优惠券
    private TextView tv_recharge;//充值
    private TextView tv_withdraw;//提现
    private PullToRefreshListView lv_fund_record;


    public FundRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // 初始化View
        mView = LayoutInflater.from(context).inflate(R.layout.view_fund_record, this, true);

        tv_account_balance = (TextView) mView.findViewById(R.id.tv_account_balance);//资金余额
        tv_ticket = (TextView) mView.findViewById(R.id.tv_ticket);//优惠券
        tv_recharge = (TextView) mView.findViewById(R.id.tv_recharge);//充值
        tv_withdraw = (TextView) mView.findViewById(R.id.tv_withdraw);//提现
        lv_fund_record = (PullToRefreshListView) mView.findViewById(R.id.lv_fund_record);
        // BOTH enables pull-down (reload) and pull-up (next page) gestures.
        lv_fund_record.setMode(PullToRefreshBase.Mode.BOTH);

        rl_no_order = mView.findViewById(R.id.rl_no_order);
        mAdapter = new RechargeHistoryAdapter(mContext, mList);
        lv_fund_record.setAdapter(mAdapter);

        tv_ticket.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        tv_recharge.setTextColor(getResources().getColorStateList(R.color.color_mine_yellow_white));
        tv_withdraw.setOnClickListener(this);

        // Pull-down refreshes the balance and restarts paging at 1; pull-up asks for mCurrentPage
        // + 1.
        lv_fund_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getAccountInfo();
                getMoneyList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoneyList(mCurrentPage + 1);
            }
        });

    }

    @Override
    public void onResume() {
        // Closes any refresh indicator left spinning from before the view was resumed.
        completeRefresh();
        mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();
        // Runs only when the view is VISIBLE or INVISIBLE; a GONE tab skips all loading.
        if (this.getVisibility() != GONE) {
            if(!UserUtil.getIsLogin(mContext)){
                clear();
                ((MyApplication) mContext.getApplicationContext()).logout(mContext);
            } else {
                rl_no_order.setVisibility(View.GONE);
                // Shows the cached entry for the current app id at once, or an empty list if none,
                // before the network reply arrives.
                if (mMoneyMap.get(mAppid) == null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mList.clear();
                    mList.addAll(mMoneyMap.get(mAppid));
                    mAdapter.notifyDataSetChanged();
                }
                // Shows the locally stored balance until getAccountInfo returns a fresh one.
                tv_account_balance.setText(UserUtil.getAvailableBalance(mContext));
                getAccountInfo();
                getMoneyList(1);
            }
        }
    }

    /**
     * Resets only what is on screen; mMoneyMap and mCurrentPage keep their values.
     */
    private void clear(){
        tv_account_balance.setText("");
        mList.clear();
        mAdapter.notifyDataSetChanged();
        rl_no_order.setVisibility(View.GONE);
    }

    /**
     * 获取回报
     */
    public void getMoneyList(final int page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            // The boolean flag is true only while the list is empty.
            new UserAction(mContext).getUserMoneyLog(jsonObject, mList.size() == 0, new BaseNetCallBack<ResMoneyLogListBean>() {
                @Override
                public void onSuccess(ResMoneyLogListBean bean) {
                    completeRefresh();
                    // Page 1 replaces the list; any later page appends to it.
                    if (page == 1) {
                        mList.clear();
                    }
                    // When data is null, the app id's cache entry is set to null. The list stays
                    // as it was, or stays empty on page 1, which shows the empty view.
                    if (bean.getResponse().getData() != null) {
                        mMoneyMap.put(mAppid, bean.getResponse().getData().getList());
                        mList.addAll(bean.getResponse().getData().getList());
                    } else {
                        mMoneyMap.put(mAppid, null);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mList.size() > 0) {
                        rl_no_order.setVisibility(View.GONE);
                    } else {
                        rl_no_order.setVisibility(View.VISIBLE);
                    }
                    // Recorded only after success, so the next pull-up requests page + 1. For
                    // example, after page 3 loads, a pull-up asks for 4.
                    mCurrentPage = page;
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    completeRefresh();
                }

                @Override
                public void onLogout() {
                    completeRefresh();
                    clear();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //完成刷新
    private void completeRefresh() {
        // Finishes the indicator one second later; if no refresh is running, nothing is posted.
        if (lv_fund_record.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_fund_record.onRefreshComplete();
                }
            }, 1000);
        }
    }

    //查询余额
    private void getAccountInfo() {
        new UserAction(mContext).getAccountInfo(new JSONObject(), false, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean bean) {
                String balance = bean.getResponse().getData().getAvailable_balance();
                tv_account_balance.setText(balance);
                // Storing the balance lets the next onResume show it right away.
                UserUtil.setAvailableBalance(mContext, balance);

            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                // On failure, the balance shown earlier stays on screen.
                return;
            }

            @Override
            public void onLogout() {
                clear();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // These casts need the view to be hosted in a BaseActivity, with MyApplication as the
        // application class.
        switch (view.getId()) {
            case R.id.tv_recharge://充值
                if(!UserUtil.getIsLogin(mContext)){
                    clear();
                    ((MyApplication) mContext.getApplicationContext()).logout(mContext);
                } else {
                    getRealName();
                }
                break;

            case R.id.tv_ticket://优惠券
                ((BaseActivity) mContext).gotoActivity(mContext, TicketListActivity.class, null);
                break;
            // Withdraw skips the real-name check that recharge performs and opens its screen
            // directly.
            case R.id.tv_withdraw://提现
                if(!UserUtil.getIsLogin(mContext)){
                    clear();
                    ((MyApplication) mContext.getApplicationContext()).logout(mContext);
                } else {
                    ((BaseActivity) mContext).gotoActivity(mContext, BeforeRechargeActivity.class, null);
                }
                break;
            default:
            break;
        }
    }

    //实名认证验证反馈
    private void getRealName() {
        // Status 1 opens one screen and any other status opens the real-name screen; a failed
        // request navigates nowhere.
        new UserAction(mContext).getRealName(new JSONObject(), new BaseNetCallBack<RealNameBean>() {
            @Override
            public void onSuccess(RealNameBean bean) {
                if (bean.getResponse().getData().getStatus() == 1) {
                    //已经绑定
                    ((BaseActivity) mContext).gotoActivity(mContext, BindWithDrawActivity.class, null);
                } else {
                    //未绑定
                    ((BaseActivity) mContext).gotoActivity(mContext, RealNameActivity.class, null);
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }
}
