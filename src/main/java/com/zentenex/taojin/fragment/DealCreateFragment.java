/*
 * Shows a trading screen, or a shopping screen depending on a stored preference, with five tab
 * headers, each tied to one custom child view. Each tab switch hides all five through setViewShow
 * and then shows the chosen one. Price-change broadcasts and visibility changes push refreshes
 * into those child views only while the fragment is both visible to the user (isVisible) and
 * resumed (isResume). Child views call back through MyTabView.MyTabViewListener to update the
 * floating profit line and balance, open detail or chart screens and show the order dialog. Two
 * network calls fill in the platform list and the available balance, and initVariable relies on
 * the child views that findViews has already looked up.
 */
package com.zentenex.taojin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.activity.MarketActivity;
import com.zentenex.taojin.activity.OrderDetailsActivity;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.BaseFragment;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.AppInfoBean;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.model.ResAppListBean;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ArithUtil;
import com.zentenex.taojin.utils.CustomerUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.BuildOrderDialog;
import com.zentenex.taojin.view.CreateOrderDialog;
import com.zentenex.taojin.view.CreateOrderView;
import com.zentenex.taojin.view.FundRecordView;
import com.zentenex.taojin.view.HangOrderView;
import com.zentenex.taojin.view.MyTabView;
import com.zentenex.taojin.view.OrderListView;
import com.zentenex.taojin.view.TitleBar;
import com.zentenex.taojin.view.TradeHistoryView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DealCreateFragment extends BaseFragment implements MyTabView.MyTabViewListener {

    private static final String TAG = DealCreateFragment.class.getSimpleName();

    private TitleBar mTitle;
    private ImageView mLeftImg;
    private ImageView mRightImg;
    private RelativeLayout mOrderLayout;
    private TextView mOrderText;
    private View mOrderView;
    private RelativeLayout mTakeLayout;
    private TextView mTakeText;
    private View mTakeView;
    private RelativeLayout mHangLayout;
    private TextView mHangText;
    private View mHangView;
    private RelativeLayout mRecordLayout;
    private TextView mRecordText;
    private View mRecordView;
    private RelativeLayout mPriceLayout;
    private TextView mPriceText;
    private View mPriceView;
    private TextView mPrice;
    private TextView mTextPrice;
    private TextView mMoney;
    private TextView mRecharge;
    private LinearLayout mLayout;
    private View mView;

    private CreateOrderView mOrderCreate;
    private OrderListView mOrderList;
    private HangOrderView mHangOrder;
    private TradeHistoryView mTradeHistory;
    private FundRecordView mFundRecord;


    /**
     * Platform info keyed by app id; initVariable seeds one entry and getAppList adds the fetched
     * ones, so onClickKline can read the name for mAppid.
     */
    private Map<String, AppInfoBean> mAppMap = new HashMap<>();
    /**
     * Current app id: starts at the default, is replaced by the application's stored bean, and
     * then by the first entry of the fetched list; it selects which cached balance is shown.
     */
    private String mAppid = Globparams.APP_ID_ZHONG;

    /**
     * Set after the first successful app list reply, so any later reply is ignored and mAppid is
     * not reset again.
     */
    private boolean isGetAppList = false;

    /**
     * Created on the first showCreateOrderDialog call and reused afterwards; once it exists, the
     * receiver forwards price changes to it.
     */
    private BuildOrderDialog buildDialog;

    /**
     * Registered in initVariable and unregistered in onDestroy.
     */
    private MyReceiver myReceiver;

    /**
     * Refreshes and price pushes need both flags true: a fragment can be resumed without being
     * visible to the user, or the reverse.
     */
    private boolean isVisible;
    private boolean isResume;

    /**
     * Registers the price receiver and makes this fragment the listener of all five child views.
     * It then seeds mAppMap so a name exists for mAppid before the network list arrives: the
     * application's bean if there is one, otherwise a placeholder under the default id. It ends by
     * requesting the app list.
     */
    @Override
    protected void initVariable() {

        IntentFilter filter = new IntentFilter();

        filter.addAction(Globparams.TCP_PRICE_CHANGE_ACTION);

        myReceiver = new MyReceiver();

        mContext.registerReceiver(myReceiver, filter);

        mOrderCreate.setTabViewListener(this);
        mOrderList.setTabViewListener(this);
        mHangOrder.setTabViewListener(this);
        mTradeHistory.setTabViewListener(this);
        mFundRecord.setTabViewListener(this);

        AppInfoBean bean = ((MyApplication)mContext.getApplicationContext()).getAppInfoBean();
        if (bean !=null) {
            mAppid = bean.getApp_id();
            mAppMap.put(bean.getApp_id(), bean);
        }else {
            // With no stored bean, mAppid keeps the default, so the placeholder is put under that
            // same key to keep the lookup in onClickKline non-null.
            AppInfoBean appInfoBean = new AppInfoBean();
            appInfoBean.setApp_id(Globparams.APP_ID_ZHONG);
            appInfoBean.setName("样例平台");
            mAppMap.put(Globparams.APP_ID_ZHONG, appInfoBean);
        }

        getAppList();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_deal_create;
    }

    @Override
    protected void findViews(View contentView) {
        // Every lookup here must come before isAccountShowHide at the end, which writes to the
        // title and the tab texts.
        mTitle = (TitleBar) contentView.findViewById(R.id.deal_title);
        mLeftImg = (ImageView) contentView.findViewById(R.id.deal_create_title_left);
        mRightImg = (ImageView) contentView.findViewById(R.id.deal_create_title_right);
        mOrderLayout = (RelativeLayout) contentView.findViewById(R.id.deal_create_order_layout);
        mOrderText = (TextView) contentView.findViewById(R.id.deal_create_order_text);
        mOrderView = contentView.findViewById(R.id.deal_create_order_view);

        mTakeLayout = (RelativeLayout) contentView.findViewById(R.id.deal_create_take_layout);
        mTakeText = (TextView) contentView.findViewById(R.id.deal_create_take_text);
        mTakeView = contentView.findViewById(R.id.deal_create_take_view);

        mHangLayout = (RelativeLayout) contentView.findViewById(R.id.deal_create_hang_layout);
        mHangText = (TextView) contentView.findViewById(R.id.deal_create_hang_text);
        mHangView = contentView.findViewById(R.id.deal_create_hang_view);

        mRecordLayout = (RelativeLayout) contentView.findViewById(R.id.deal_create_record_layout);
        mRecordText = (TextView) contentView.findViewById(R.id.deal_create_record_text);
        mRecordView = contentView.findViewById(R.id.deal_create_record_view);

        mPriceLayout = (RelativeLayout) contentView.findViewById(R.id.deal_create_price_layout);
        mPriceText = (TextView) contentView.findViewById(R.id.deal_create_price_text);
        mPriceView = contentView.findViewById(R.id.deal_create_price_view);

        mPrice = (TextView) contentView.findViewById(R.id.deal_create_price);
        mTextPrice = (TextView) contentView.findViewById(R.id.deal_create_text_price);
        mMoney = (TextView) contentView.findViewById(R.id.deal_create_money);
        mRecharge = (TextView) contentView.findViewById(R.id.deal_create_recharge);

        mLayout = (LinearLayout) contentView.findViewById(R.id.deal_create_layout);
        mView = contentView.findViewById(R.id.deal_create_view);

        mOrderCreate = (CreateOrderView) contentView.findViewById(R.id.view_create_order);
        mOrderList = (OrderListView) contentView.findViewById(R.id.view_order_list);
        mHangOrder = (HangOrderView) contentView.findViewById(R.id.view_order_hang);
        mTradeHistory = (TradeHistoryView) contentView.findViewById(R.id.view_trade_history);
        mFundRecord = (FundRecordView) contentView.findViewById(R.id.view_fund_record);

        isAccountShowHide();

    }

    @Override
    protected void setListensers() {
        mLeftImg.setOnClickListener(mListener);
        mRightImg.setOnClickListener(mListener);
        mOrderLayout.setOnClickListener(mListener);
        mTakeLayout.setOnClickListener(mListener);
        mHangLayout.setOnClickListener(mListener);
        mRecordLayout.setOnClickListener(mListener);
        mPriceLayout.setOnClickListener(mListener);
        mRecharge.setOnClickListener(mListener);
    }

    /**
     * Each tab case first sets the summary strip (mLayout, mView). It is hidden for the create and
     * funds tabs and shown for positions, pending and history. The case then resets all tabs
     * through setViewShow, shows the chosen child view and calls its onResume so it reloads.
     * Customer service and recharge need login; without it they call logout instead.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.deal_create_title_left:// 交易所规则
                    Bundle bundleRule = new Bundle();
                    // The rules URL is the help base with type=1 and the application's current app
                    // id appended, which getAppList keeps in step with the first platform.
                    bundleRule.putString("url", NetConstantValue.getTradeHelpUrl()+"type=1&app_id="+((MyApplication)mContext.getApplicationContext()).getAppId());
                    bundleRule.putString("title", "交易所规则");
                    gotoActivity(mContext, WebViewActivity.class, bundleRule);
                    break;
                case R.id.deal_create_title_right:// 在线客服
                    if (UserUtil.getIsLogin(mContext)) {
                        CustomerUtil.customerService(mContext);
                    } else {
                        ((MyApplication) mContext.getApplicationContext())
                                .logout(mContext);
                    }
                    break;

                case R.id.deal_create_order_layout:
                    mLayout.setVisibility(View.GONE);
                    mView.setVisibility(View.GONE);
                    setViewShow(mOrderText, mOrderView, true);
                    mOrderCreate.setVisibility(View.VISIBLE);
                    mOrderCreate.onResume();
                    break;
                case R.id.deal_create_take_layout:
                    mLayout.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                    setViewShow(mTakeText, mTakeView, true);
                    mOrderList.setVisibility(View.VISIBLE);
                    mOrderList.onResume();
                    break;
                case R.id.deal_create_hang_layout:
                    mLayout.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                    setViewShow(mHangText, mHangView, true);
                    mHangOrder.setVisibility(View.VISIBLE);
                    mHangOrder.onResume();
                    break;
                case R.id.deal_create_record_layout:
                    mLayout.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                    setViewShow(mRecordText, mRecordView, true);
                    mTradeHistory.setVisibility(View.VISIBLE);
                    mTradeHistory.onResume();
                    break;
                case R.id.deal_create_price_layout:
                    mLayout.setVisibility(View.GONE);
                    mView.setVisibility(View.GONE);
                    setViewShow(mPriceText, mPriceView, true);
                    mFundRecord.setVisibility(View.VISIBLE);
                    mFundRecord.onResume();
                    break;
                case R.id.deal_create_recharge:
                    if (UserUtil.getIsLogin(mContext)) {
                        ((BaseActivity) mContext).gotoActivity(mContext, BeforeRechargeActivity.class, null);
                    } else {
                        ((MyApplication) mContext.getApplicationContext())
                                .logout(mContext);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Resets all five headers to the normal color and weight, hides their underline views and sets
     * all five child views GONE. Every caller must therefore set its wanted child view VISIBLE
     * after this call. With flag false nothing is left selected.
     */
    private void setViewShow(TextView text, View textv, boolean flag) {
        mOrderText.setTextColor(mContext.getResources().getColor(
                R.color.c_555555));
        mOrderText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 设置字体
        mOrderView.setVisibility(View.INVISIBLE);

        mTakeText.setTextColor(mContext.getResources().getColor(
                R.color.c_555555));
        mTakeText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 设置字体
        mTakeView.setVisibility(View.INVISIBLE);

        mHangText.setTextColor(mContext.getResources().getColor(
                R.color.c_555555));
        mHangText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 设置字体
        mHangView.setVisibility(View.INVISIBLE);

        mRecordText.setTextColor(mContext.getResources().getColor(
                R.color.c_555555));
        mRecordText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 设置字体
        mRecordView.setVisibility(View.INVISIBLE);

        mPriceText.setTextColor(mContext.getResources().getColor(
                R.color.c_555555));
        mPriceText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 设置字体
        mPriceView.setVisibility(View.INVISIBLE);

        mOrderCreate.setVisibility(View.GONE);
        mOrderList.setVisibility(View.GONE);
        mHangOrder.setVisibility(View.GONE);
        mTradeHistory.setVisibility(View.GONE);
        mFundRecord.setVisibility(View.GONE);

        // Highlights the chosen header in bold and the accent color, shows its underline, and puts
        // in mMoney the balance cached for mAppid until getAccountInfoPrice brings a fresh one.
        if (flag) {
            text.setTextColor(mContext.getResources().getColor(
                    R.color.c_dfc86a));
            text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 设置字体
            textv.setVisibility(View.VISIBLE);

            // 显示缓存的可用余额
            mMoney.setText(UserUtil.getAvailableBalance(mContext,mAppid));

        }
    }

    /**
     * Refreshes only when becoming visible while already resumed; if the fragment is not yet
     * resumed, onResume does the refresh once it runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            if (isResume) {
                refreshData();
                getAccountInfoPrice();
            }
        } else {
            isVisible = false;
        }
    }

    /**
     * The mirror of setUserVisibleHint: refreshes children and balance only if the fragment is
     * already marked visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (isVisible) {
            refreshData();
            getAccountInfoPrice();
        }
    }

    /**
     * Clearing isResume stops the receiver and later visibility changes from refreshing while
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    /**
     * myReceiver is only assigned in initVariable, hence the check before unregistering.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            mContext.unregisterReceiver(myReceiver);
        }
    }

    /**
     * Reloads each of the five child views, whether visible or not.
     */
    private void refreshData() {
        mOrderCreate.onResume();
        mOrderList.onResume();
        mHangOrder.onResume();
        mTradeHistory.onResume();
        mFundRecord.onResume();
    }

    /**
     * Selects a tab from outside with the same steps as the click handler; the null check skips
     * the call when findViews has not run yet. The three methods below follow the same pattern for
     * their own tabs.
     */
    public void initMarket() {
        if (mOrderCreate != null) {
            mLayout.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
            setViewShow(mOrderText, mOrderView, true);
            mOrderCreate.setVisibility(View.VISIBLE);
            mOrderCreate.onResume();
        }
    }

    public void initTakeView() {
        if (mOrderList != null) {
            mLayout.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
            setViewShow(mTakeText, mTakeView, true);
            mOrderList.setVisibility(View.VISIBLE);
            mOrderList.onResume();
        }
    }

    public void initTradeView() {
        if (mTradeHistory != null) {
            mLayout.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
            setViewShow(mRecordText, mRecordView, true);
            mTradeHistory.setVisibility(View.VISIBLE);
            mTradeHistory.onResume();
        }
    }

    public void initHangView() {
        if (mHangOrder != null) {
            mLayout.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
            setViewShow(mHangText, mHangView, true);
            mHangOrder.setVisibility(View.VISIBLE);
            mHangOrder.onResume();
        }
    }

    /**
     * Child views ask for a balance refresh through this callback; it refetches account info from
     * the network.
     */
    @Override
    public void onTakePrice() {
        getAccountInfoPrice();
    }


    /**
     * Shows the floating profit or loss with two decimals. Zero or above gets a leading plus and
     * the first color; a negative value keeps its own minus sign and takes the second color. For
     * example, a wave of exactly 0 takes the plus branch.
     */
    @Override
    public void onTakeWavePrice(double wave) {
        if (wave >= 0) {
            mPrice.setTextColor(Color.parseColor("#FFF34334"));
            mPrice.setText("+" + ArithUtil.getTwoDecimal(wave));
        } else {
            mPrice.setTextColor(Color.parseColor("#FF0FBC62"));
            mPrice.setText("" + ArithUtil.getTwoDecimal(wave));
        }
    }

    /**
     * Passes the child view's bundle unchanged to the order detail screen.
     */
    @Override
    public void onClickOrderDetail(Bundle bundle) {
        gotoActivity(mContext, OrderDetailsActivity.class, bundle);
    }

    /**
     * Adds the current platform's display name to the bundle before opening the chart screen.
     * initVariable and getAppList both keep an entry in mAppMap under whatever mAppid holds.
     */
    @Override
    public void onClickKline(Bundle bundle) {
        bundle.putString("name", mAppMap.get(mAppid).getName());
        gotoActivity(mContext, MarketActivity.class, bundle);
    }


    /**
     * For the price-change action, and only while visible and resumed, pushes the new price to the
     * create-order and positions views and to the order dialog if one was built. It also rewrites
     * mMoney from the cached balance; other actions fall through untouched.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case Globparams.TCP_PRICE_CHANGE_ACTION: //行情变化

                    if (isVisible && isResume) {
                        mOrderCreate.onPriceChange();
                        mOrderList.onPriceChange();

                        if (buildDialog != null) {
                            buildDialog.onPriceChanged();
                        }
                        mMoney.setText(UserUtil.getAvailableBalance(mContext,mAppid));
                    }

                    break;
            }

        }
    }


    /**
     * Builds the order dialog on the host, which must be a MainActivity for the cast, reusing one
     * BuildOrderDialog instance; the result is left cancelable.
     */
    @Override
    public void showCreateOrderDialog(int type, final ProGroupBean proGroup, final ResAccountBean resAccountBean) {

        if (buildDialog == null) {
            buildDialog = new BuildOrderDialog();
        }

        buildDialog.buildOrderCreateDialog((MainActivity) mContext, proGroup, resAccountBean, type).setCancelable(true);
    }

    /**
     * Builds the dialog with the same arguments and steps as the overload above.
     */
    @Override
    public void showCreateOrderDialog(int type, final ProGroupBean proGroup, final ResAccountBean resAccountBean, CreateOrderDialog.CreateOrderDialogListener listener) {

        if (buildDialog == null) {
            buildDialog = new BuildOrderDialog();
        }

        buildDialog.buildOrderCreateDialog((MainActivity) mContext, proGroup, resAccountBean, type).setCancelable(true);

    }

    @Override
    public boolean dialogIsShowing() {
        return false;
    }

    @Override
    public void dialogSetPrice(Map<String, LatestProPriceBean> latestProPriceBeanMap) {

    }

    @Override
    public void dialogAccountInfo() {

    }

    /**
     * Requests the platform list with an empty JSON body. On the first success only, it takes the
     * first entry as the current app id, stores its id and name in the application, adds every
     * entry to mAppMap, and refreshes the child views if visible. A failure does nothing, so the
     * seeded entry stays in use.
     */
    private void getAppList(){
        TradeAction tradeAction = new TradeAction(mContext);
        JSONObject jb = new JSONObject();
        tradeAction.getAppList(jb, new BaseNetCallBack<ResAppListBean>() {
            @Override
            public void onSuccess(ResAppListBean result) {
                if (!isGetAppList) {

                    List<AppInfoBean> appList = result.getResponse().getData().getList();
                    // The first platform in the list becomes current, overriding any id taken from
                    // the stored bean in initVariable.
                    mAppid = appList.get(0).getApp_id();

                    ((MyApplication)mContext.getApplicationContext()).setAppId(mAppid);
                    ((MyApplication)mContext.getApplicationContext()).setAppName(appList.get(0).getName());
                    isGetAppList = true;

                    for (AppInfoBean bean: appList) {
                        mAppMap.put(bean.getApp_id(), bean);
                    }

                    if (isVisible) {
                        refreshData();
                    }
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    /**
     * Fetches account info and puts the available balance both on screen and into UserUtil's
     * cache, which setViewShow and the receiver read back. A failure leaves the previous text.
     */
    private void getAccountInfoPrice(){
        UserAction userAction = new UserAction(mContext);
        JSONObject jb = new JSONObject();
        userAction.getAccountInfo(jb, false, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean bean) {
                String available_balance = bean.getResponse().getData().getAvailable_balance();
                mMoney.setText(available_balance);
                UserUtil.setAvailableBalance(mContext, available_balance);
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    /**
     * Picks labels by the stored deal-show preference: trading terms when true, shopping terms
     * when false. Only the text changes; the tabs and their behaviour stay the same.
     */
    private void isAccountShowHide() {
        if(PreferenceTools.getDealShow(mContext)){
            mTitle.setTitle("交易");
            mOrderText.setText("建仓");
            mTakeText.setText("持仓");
            mHangText.setText("挂单");
            mRecordText.setText("记录");
            mPriceText.setText("资金");
            mTextPrice.setText("浮动盈亏（元）");
        } else {
            mTitle.setTitle("购物");
            mOrderText.setText("购买");
            mTakeText.setText("订单");
            mHangText.setText("正在约购");
            mRecordText.setText("购买记录");
            mPriceText.setText("资金");
            mTextPrice.setText("返利");
        }
    }
}
