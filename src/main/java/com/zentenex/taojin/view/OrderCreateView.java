/*
 * Builds the order-entry tab of the trading screen: it loads product groups for the current app
 * id, lists them horizontally, and turns the user's picks into an order request. The picks are a
 * group, a price tier, a direction, a lot count, and fee or voucher payment. The selection lives
 * in shared fields: mGroup and its goods list mList, the tier mCurrentPro, mCount, isPriceFlag and
 * isUpDown. A group must be chosen, through setmGroup or a list click, before the tier buttons,
 * count list or order button can work, because they all read mCurrentPro. Price pushes, resumes
 * and pull-to-refresh keep the group list current. Account replies keep the voucher counts and the
 * cached balance current.
 */
package com.zentenex.taojin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.activity.HangOrderActivity;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.adapter.OrderCreateAdapter;
import com.zentenex.taojin.adapter.OrderCreateCountAdapter;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.OrderInfoBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ProInfoItemBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.model.ResCreateProBean;
import com.zentenex.taojin.model.ResProGroupListBean;
import com.zentenex.taojin.model.TicketBean;
import com.zentenex.taojin.net.api.GoodsAction;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ArithUtil;
import com.zentenex.taojin.utils.StringUtils;
import com.zentenex.taojin.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab view hosting the order form; it reports the available balance through OnMoneyListener after
 * each account fetch.
 */
public class OrderCreateView extends MyTabView {

    /**
     * 根布局
     */
    private View mViewOrder;
    private PullToRefreshScrollView mScrollView;
    private HorizontalListView mProductList;

    private int mStep = 1;

    /**
     * 设置多空
     */
    private LinearLayout mUpMoneyLayout, mDownMoneyLayout, mPutUpLayout;
    private TextView mUpMoneyTitle, mUpMoneyContent;
    private TextView mDownMoneyTitle, mDownMoneyContent;
    private TextView mPutUpTitle, mPutUpContent;

    /**
     * 选择手续费
     */
    private RadioButton mTypeLow, mTypeInthe, mTypeHigh;

    /**
     * 选择下单数量
     */
    private RecyclerView mCountList;
    /**
     * Radio-like icons for the two payment modes, fee-paid and voucher; onValueChange keeps
     * exactly one of them showing the selected image.
     */
    private ImageView mPriceIcon, mVoucherIcon;
    private TextView mMoneyPrice, mAmount, mVoucher, mPointMoney;

    private Button mMoneyPlace;

    /**
     * Context the view was created with; it is also cast through getApplicationContext to
     * MyApplication for app id, prices and logout.
     */
    private Context mContext;
    private OrderCreateAdapter mAdapter;
    private OrderCreateCountAdapter mCountAdapter;

    private Handler mHandler;
    /**
     * Group currently shown in the form; null until a group is picked, and checkLogin,
     * getAccountInfo and getCode read it.
     */
    private ProGroupBean mGroup;
    /**
     * Price tiers of mGroup; initAdapterItemClick reads index 0 and 1 unconditionally, so a group
     * needs at least two tiers.
     */
    private List<ProInfoItemBean> mList;
    /**
     * Tier chosen by the radio buttons; fee, price, points, voucher count and the goods id sent
     * with the order all come from it.
     */
    private ProInfoItemBean mCurrentPro;
    private LinearLayoutManager mLayoutManager;
    /**
     * Labels for the count list, rebuilt by refreshData as "1手" up to the tier's max_buy.
     */
    private List<String> mCountModles;
    /**
     * 下单数量
     */
    private int mCount = 1;
    /**
     * Voucher count per goods id, rebuilt from each account reply by setTicketInfo and read by
     * refreshData when the tier changes.
     */
    private Map<String, Integer> ticketMap;

    /**
     * 品种列表
     */
    private Map<String, List<ProGroupBean>> mProGroupMap = new HashMap<>();
    /**
     * Groups of the current app id as shown in the product list; it is refilled from mProGroupMap
     * and its price fields are patched in place.
     */
    private List<ProGroupBean> mProList = new ArrayList<>();
    /**
     * 当前选择手续费类型
     */
    private boolean isPriceFlag = true;
    /**
     * 多空类型
     */
    private int isUpDown = 1;
    /**
     * 止盈
     */
    private int mUpStopProfit;
    /**
     * 止损
     */
    private int mDownStopLoss;
    /**
     * Voucher count for mCurrentPro as last set from an account reply.
     */
    private int ticketCount;
    /**
     * App id whose groups are shown; onResume replaces it with the application's current app id.
     */
    private String mAppid = Globparams.APP_ID_YUE;
    /**
     * Set by onDialogResume and consumed once by the next group load: that load then selects the
     * group saved in preferences.
     */
    private boolean isMarketFlag = false;
    /**
     * Success dialog, built lazily by showSuccessDialog and reused after that.
     */
    private Dialog mDialog;
    private OnMoneyListener mMoneyListener;
    private ResAccountBean mAccount;

    @RequiresApi(api = Build.VERSION_CODES.M)
    public OrderCreateView(Context context, AttributeSet attrs) {
        // The order below matters: the layout must be inflated before initView looks up its views,
        // and initData must create the adapters before initListener registers listeners on them.
        super(context, attrs);
        mContext = context;
        mCountModles = new ArrayList<>();
        mHandler = new Handler();
        ticketMap = new HashMap<>();

        mViewOrder = LayoutInflater.from(mContext).inflate(R.layout.view_order_create, this, true);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) mViewOrder.findViewById(R.id.order_create_scroll);
        mProductList = (HorizontalListView) mViewOrder.findViewById(R.id.order_create_product_list);
        mUpMoneyLayout = (LinearLayout) mViewOrder.findViewById(R.id.order_create_up_money_layout);
        mUpMoneyTitle = (TextView) mViewOrder.findViewById(R.id.order_create_up_money_title);
        mUpMoneyContent = (TextView) mViewOrder.findViewById(R.id.order_create_up_money_content);

        mDownMoneyLayout = (LinearLayout) mViewOrder.findViewById(R.id.order_create_down_money_layout);
        mDownMoneyTitle = (TextView) mViewOrder.findViewById(R.id.order_create_down_money_title);
        mDownMoneyContent = (TextView) mViewOrder.findViewById(R.id.order_create_down_money_content);

        mPutUpLayout = (LinearLayout) mViewOrder.findViewById(R.id.order_create_put_up_layout);
        mPutUpTitle = (TextView) mViewOrder.findViewById(R.id.order_create_put_up_title);
        mPutUpContent = (TextView) mViewOrder.findViewById(R.id.order_create_put_up_content);

        mTypeLow = (RadioButton) mViewOrder.findViewById(R.id.order_create_type_low);
        mTypeInthe = (RadioButton) mViewOrder.findViewById(R.id.order_create_type_inthe);
        mTypeHigh = (RadioButton) mViewOrder.findViewById(R.id.order_create_type_high);

        mCountList = (RecyclerView) mViewOrder.findViewById(R.id.order_create_count_list);

        mPriceIcon = (ImageView) mViewOrder.findViewById(R.id.order_create_price_icon);
        mMoneyPrice = (TextView) mViewOrder.findViewById(R.id.order_create_money_price);
        mAmount = (TextView) mViewOrder.findViewById(R.id.order_create_amount);

        mVoucherIcon = (ImageView) mViewOrder.findViewById(R.id.order_create_voucher_icon);
        mVoucher = (TextView) mViewOrder.findViewById(R.id.order_create_voucher);
        mPointMoney = (TextView) mViewOrder.findViewById(R.id.order_create_point_money);

        mMoneyPlace = (Button) mViewOrder.findViewById(R.id.order_create_place_button);
    }

    /**
     * The argument is not read; the button text depends only on the deal-show preference.
     */
    private void isAccountShowHide(int i) {
        if (PreferenceTools.getDealShow(mContext)) {
            mMoneyPlace.setText("下单");
        } else {
            mMoneyPlace.setText("购买");
        }
    }

    private void initData() {
        mAdapter = new OrderCreateAdapter(mContext);
        mProductList.setAdapter(mAdapter);

        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCountList.setLayoutManager(mLayoutManager);
        mCountAdapter = new OrderCreateCountAdapter(mContext);
        mCountList.setAdapter(mCountAdapter);
    }

    /**
     * 点击列表项，接受传过来的参数
     *
     * @param bean
     */
    public void setmGroup(ProGroupBean bean) {
        // Highlights the group in the product list by matching its id against mProList; if no id
        // matches, the list keeps its old highlight. The form is then rebuilt from the group's
        // checked tier.
        mGroup = bean;
        mList = mGroup.getGoods_list();
        mCurrentPro = mList.get(mGroup.getCheckedIndex());
        for (int i = 0; i < mProList.size(); i++) {
            ProGroupBean model = mProList.get(i);
            if (bean.getId().equals(model.getId())) {
                mAdapter.setMPosition(i);
            }
        }
        initAdapterItemClick();
    }

    /**
     * 初始化监听
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initListener() {
        // All form controls share mListener, which dispatches on the view id.
        mUpMoneyLayout.setOnClickListener(mListener);
        mDownMoneyLayout.setOnClickListener(mListener);
        mPutUpLayout.setOnClickListener(mListener);

        mTypeLow.setOnClickListener(mListener);
        mTypeInthe.setOnClickListener(mListener);
        mTypeHigh.setOnClickListener(mListener);

        mPriceIcon.setOnClickListener(mListener);
        mVoucherIcon.setOnClickListener(mListener);

        mMoneyPlace.setOnClickListener(mListener);

        // 上拉下拉刷新
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull in either direction reloads the group list from the server, and
                // completeRefresh ends the spinner when the reply arrives.
                getProGroupList();
            }
        });

        // item点击事件监听
        mAdapter.setOnOrderClickListener(new OrderCreateAdapter.OnOrderClickListener() {
            @Override
            public void onOrderClick(ProGroupBean bean) {
                // Same steps as setmGroup but without moving the list highlight, since the click
                // came from the list itself.
                mGroup = bean;
                mList = mGroup.getGoods_list();
                mCurrentPro = mList.get(mGroup.getCheckedIndex());
                initAdapterItemClick();
            }
        });

        mCountAdapter.setOnCountClickListener(new OrderCreateCountAdapter.OnCountClickListener() {
            @Override
            public void onOrderClick(int position) {
                // The list scrolls so that picks past the third item stay in view. The item
                // scrolled to is position - 3.
                if (position > 3) {
                    // Example: a tap on position 5 scrolls so that position 2 is at the leading
                    // edge. Positions 0 to 3 do not scroll.
                    mLayoutManager.scrollToPositionWithOffset((position - 3), 0);
                    mLayoutManager.setStackFromEnd(true);
                }
                if (isPriceFlag) {
                    // The tapped position is used as the lot count as it stands; in fee mode any
                    // count is allowed.
                    mCount = position;
                    onValueChange(mCount);
                } else {
                    // In voucher mode only a count of 1 is accepted. Any other pick resets the
                    // count to 1 and opens the one-lot prompt, which moves the list selection back
                    // to the first item.
                    if (position == 1) {
                        mCount = position;
                    } else {
                        mCount = 1;
                        showCountDialog();
                    }
                    onValueChange(mCount);
                }
            }
        });
    }

    /**
     * 设置点击事件
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Direction and order actions first pass through checkLogin, which blocks them when
            // the market is closed or no one is logged in. Tier and payment clicks are not gated.
            switch (view.getId()) {
                case R.id.order_create_up_money_layout://点击做多
                    if (!checkLogin()) {
                        setMoneyUp();
                    }
                    break;
                case R.id.order_create_down_money_layout://点击做空
                    if (!checkLogin()) {
                        setMoneyDown();
                    }
                    break;
                // Before opening the pending-order screen, the third segment is highlighted and
                // the direction is reset to 1; startHangOrder later puts the long highlight back.
                case R.id.order_create_put_up_layout://挂单跳转
                    if (!checkLogin()) {
                        mUpMoneyLayout.setBackgroundResource(R.drawable.bg_order_left_gray);
                        mUpMoneyTitle.setTextColor(mContext.getResources().getColor(R.color.c_000000));
                        mUpMoneyContent.setTextColor(mContext.getResources().getColor(R.color.c_999999));

                        mDownMoneyLayout.setBackgroundResource(R.drawable.bg_order_center_gray);
                        mDownMoneyTitle.setTextColor(mContext.getResources().getColor(R.color.c_000000));
                        mDownMoneyContent.setTextColor(mContext.getResources().getColor(R.color.c_999999));

                        mPutUpLayout.setBackgroundResource(R.drawable.bg_order_right_yellow);
                        mPutUpTitle.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
                        mPutUpContent.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
                        isUpDown = 1;
                        startHangOrder();
                    }
                    break;
                // Each tier button passes its index into mList, so 0, 1 and 2 match the low,
                // middle and high tiers.
                case R.id.order_create_type_low:
                    refreshData(0);
                    break;
                case R.id.order_create_type_inthe:
                    refreshData(1);
                    break;
                case R.id.order_create_type_high:
                    refreshData(2);
                    break;
                // Switches to fee mode and updates the fee and price text for the current count
                // directly; example: 2 lots at trade_free 1.5 and unit_price 10 show a 3.0 fee and
                // 20.0.
                case R.id.order_create_price_icon://手续费选择
                    mPriceIcon.setImageResource(R.mipmap.icon_order_bg_sel);
                    mVoucherIcon.setImageResource(R.mipmap.icon_order_bg_nol);
                    isPriceFlag = true;

                    double fee = ArithUtil.mul(mCount, mCurrentPro.getTrade_free());
                    mAmount.setText("(含手续费" + fee + "元)");
                    mMoneyPrice.setText("" + (mCurrentPro.getUnit_price() * mCount));
                    break;
                case R.id.order_create_voucher_icon://现金券选择
                    // Voucher mode: onValueChange below shows a price of 0, and the count list is
                    // moved back to its first item.
                    mVoucherIcon.setImageResource(R.mipmap.icon_order_bg_sel);
                    mPriceIcon.setImageResource(R.mipmap.icon_order_bg_nol);
                    isPriceFlag = false;

                    mAmount.setText("(含手续费0元)");
                    // A voucher buys one lot: the count goes back to 1 for every app id.
                    mCount = 1;
                    onValueChange(mCount);
                    mCountAdapter.setPosition(0);
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                    mLayoutManager.setStackFromEnd(true);
                    break;
                case R.id.order_create_place_button:
                    if (!checkLogin()) {
                        // Voucher mode is refused when the voucher count text reads "0", as set by
                        // refreshData or setTicketInfo for the current goods id.
                        if (!isPriceFlag && mVoucher.getText().toString().equals("0")) {
                            Toast.makeText(mContext, "当前没有可用现金券", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A tier without a goods id cannot be ordered, so the click is dropped
                        // silently.
                        if (mCurrentPro.getGoods_id() == null || mCurrentPro.getGoods_id().equals("")) {
                            return;
                        }
                        createOrder();
                    }
                    break;
                //我知道了
                case R.id.bt_to_live:
                    // The two success-dialog buttons are wired to this same listener in
                    // showSuccessDialog.
                    mDialog.dismiss();
                    mDialog.cancel();
                    break;
                case R.id.bt_to_order:
                    //去委托界面
                    mDialog.dismiss();
                    mDialog.cancel();
                    // Broadcasts TO_MY_ORDER_ACTION, then calls clearTempActivityInBackStack with
                    // MainActivity, to move from the success dialog to the order list.
                    mContext.sendBroadcast(new Intent(Globparams.TO_MY_ORDER_ACTION));
                    ((MyApplication) mContext.getApplicationContext()).clearTempActivityInBackStack(MainActivity.class);
                    break;
            }
        }
    };

    /**
     * 检测登录状态
     */
    private boolean checkLogin() {
        // Returns true when the action must stop. A closed market (during_type 0) shows the closed
        // prompt. A logged-out user is sent through the application's logout. If the check itself
        // throws, it returns false and the action goes ahead.
        try {
            //判断交易市场是否开市，during_type为0表示休市
            if (mGroup != null && mGroup.getDuring_type() == 0) {
                showErrorDialog();
                return true;
            } else {
                //是否登录
                if (!UserUtil.getIsLogin(mContext)) {
                    ((MyApplication) mContext.getApplicationContext()).logout(mContext);
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 点击挂单后跳转
     */
    private void startHangOrder() {
        // Passes the whole current group to the pending-order screen as a serializable extra under
        // "mGroupBean".
        Bundle bundle = new Bundle();
        bundle.putSerializable("mGroupBean", mGroup);
        Intent intent = new Intent(mContext, HangOrderActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        // After 300 ms the long segment is highlighted again, so the form no longer shows the
        // pending-order segment as selected.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMoneyUp();
            }
        }, 300);
    }

    /**
     * Highlights the first segment and sets direction 1, which createOrder sends as trade_type.
     */
    public void setMoneyUp() {
        mUpMoneyLayout.setBackgroundResource(R.drawable.bg_order_left_red);
        mUpMoneyTitle.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
        mUpMoneyContent.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));

        mDownMoneyLayout.setBackgroundResource(R.drawable.bg_order_center_gray);
        mDownMoneyTitle.setTextColor(mContext.getResources().getColor(R.color.c_000000));
        mDownMoneyContent.setTextColor(mContext.getResources().getColor(R.color.c_999999));

        mPutUpLayout.setBackgroundResource(R.drawable.bg_order_right_gray);
        mPutUpTitle.setTextColor(mContext.getResources().getColor(R.color.c_000000));
        mPutUpContent.setTextColor(mContext.getResources().getColor(R.color.c_999999));
        isUpDown = 1;
    }

    /**
     * Highlights the middle segment and sets direction 2 for trade_type.
     */
    public void setMoneyDown() {
        mUpMoneyLayout.setBackgroundResource(R.drawable.bg_order_left_gray);
        mUpMoneyTitle.setTextColor(mContext.getResources().getColor(R.color.c_000000));
        mUpMoneyContent.setTextColor(mContext.getResources().getColor(R.color.c_999999));

        mDownMoneyLayout.setBackgroundResource(R.drawable.bg_order_center_green);
        mDownMoneyTitle.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
        mDownMoneyContent.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));

        mPutUpLayout.setBackgroundResource(R.drawable.bg_order_right_gray);
        mPutUpTitle.setTextColor(mContext.getResources().getColor(R.color.c_000000));
        mPutUpContent.setTextColor(mContext.getResources().getColor(R.color.c_999999));
        isUpDown = 2;
    }

    /**
     * 设置参数手数目
     */
    private void refreshData(int i) {
        // Makes tier i current, rebuilds the count labels, reloads the stop values and refreshes
        // the totals and voucher count. mCount is kept, so the totals use the previous count with
        // the new tier's prices.
        isAccountShowHide(i);
        mCurrentPro = mList.get(i);
        mCountModles.clear();

        String unit = "手";
        if (PreferenceTools.getDealShow(mContext)) {
            unit = "手";
        } else {
            unit = "件";
        }

        // One label per allowed lot; with max_buy 0 the count list is empty, and with 3 it holds
        // "1手", "2手", "3手" (or "件" labels).
        for (int j = 1; j <= mCurrentPro.getMax_buy(); j++) {
            mCountModles.add(j + unit);
        }
        mCountAdapter.addAll(mCountModles);

        // The profit target is max_target_profit, the stop loss max_stop_loss.
        mUpStopProfit = mCurrentPro.getMax_target_profit();
        mDownStopLoss = mCurrentPro.getMax_stop_loss();

        onValueChange(mCount);
        // Without a goods id no voucher lookup is possible, so the count is shown as 0; a goods id
        // missing from ticketMap also shows 0.
        if (mCurrentPro.getGoods_id() == null || mCurrentPro.getGoods_id().equals("")) {
            mVoucher.setText("0");
        } else {
            Integer ticket = ticketMap.get(mCurrentPro.getGoods_id());
            if (ticket == null) {
                ticket = 0;
            }
            mVoucher.setText("" + ticket);
        }
    }

    /**
     * 根据当前品种刷新价格选项和选中状态
     */
    private void initAdapterItemClick() {
        // Starts an account fetch so the voucher map and balance match the new group, then labels
        // the tier buttons with the integer part of each unit price (for example 8.5 becomes
        // "8元/手").
        getAccountInfo();
        String unit = "手";
        if (PreferenceTools.getDealShow(mContext)) {
            unit = "手";
        } else {
            unit = "件";
        }
        mTypeLow.setText((int) mList.get(0).getUnit_price() + "元/" + unit);
        mTypeInthe.setText((int) mList.get(1).getUnit_price() + "元/" + unit);
        // The third tier button is shown only when the group has exactly three tiers.
        if (mList.size() == 3) {
            mTypeHigh.setVisibility(VISIBLE);
            mTypeHigh.setText((int) mList.get(2).getUnit_price() + "元/" + unit);
        } else {
            mTypeHigh.setVisibility(GONE);
        }

        // These values hold only until refreshData below, which sets both stop values again from
        // the checked tier.
        mUpStopProfit = mList.get(mGroup.getCheckedIndex()).getMax_stop_loss();
        mDownStopLoss = mList.get(mGroup.getCheckedIndex()).getMax_stop_loss();
        // The checked index picks both the radio button and the tier that refreshData makes
        // current; an index above 2 checks no button, but refreshData still uses it.
        int i = mGroup.getCheckedIndex();
        switch (i) {
            case 0:
                mTypeLow.setChecked(true);
                break;
            case 1:
                mTypeInthe.setChecked(true);
                break;
            case 2:
                mTypeHigh.setChecked(true);
                break;
        }
        refreshData(i);
    }

    /**
     * Ends the pull-to-refresh spinner one second later, and only if a refresh is in progress.
     */
    private void completeRefresh() {
        if (mScrollView.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.onRefreshComplete();
                }
            }, 1000);

        }
    }

    @Override
    public void onResume() {
        completeRefresh();
        // Re-reads the app id each time, since another screen may have switched apps.
        mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();

        // A hidden tab does no loading. Otherwise an app id without cached groups triggers a
        // server load, and a cached one is shown again with fresh prices.
        if (getVisibility() != GONE) {
            if (mProGroupMap.get(mAppid) == null) {
                mProList.clear();
                getProGroupList();
            } else {
                mProList.clear();
                List<ProGroupBean> list = mProGroupMap.get(mAppid);
                mProList.addAll(list);
                // A one-time request from onDialogResume selects the group saved in preferences,
                // if it has an id.
                if (isMarketFlag) {
                    isMarketFlag = false;
                    ProGroupBean model = PreferenceTools.getMarketGroupBean(mContext);
                    if (model != null && StringUtils.isNotEmpty(model.getId())) {
                        setmGroup(model);
                    }
                }
                refreshPrice();
            }
            // If the listener's dialog is open, it is asked to refresh its account info as well.
            if (myTabViewListener != null) {
                if (myTabViewListener.dialogIsShowing()) {
                    //Dialog显示
                    myTabViewListener.dialogAccountInfo();
                }
            }

            if (mGroup != null) {
                getAccountInfo();
            }
        }
    }

    /**
     * Marks that the next group load should select the group saved in preferences.
     */
    public void onDialogResume() {
        isMarketFlag = true;
    }

    /**
     * 获取所有品种列表
     */
    public void getProGroupList() {
        // Requests the groups of mAppid. The second argument is true only while mProList is empty.
        // Each group's first tier is marked checked. Replies are cached per app id in
        // mProGroupMap.
        try {
            JSONObject jsonObject = new JSONObject();
            // The app id is captured so that a reply arriving after an app switch is still cached
            // under the id it was requested for.
            final String appid = mAppid;
            jsonObject.put("app_id", appid);
            new GoodsAction(mContext).getGoodsList(jsonObject, mProList.size() == 0, new BaseNetCallBack<ResProGroupListBean>() {
                @Override
                public void onSuccess(ResProGroupListBean result) {
                    completeRefresh();
                    List<ProGroupBean> list = result.getResponse().getData().getList();
                    for (ProGroupBean bean : list) {
                        // Each group starts with its first tier checked; setmGroup and list clicks
                        // rely on the checked index to pick mCurrentPro.
                        bean.getGoods_list().get(0).setChecked(true);
                    }

                    // Groups are cached under the app id that was sent, so later resumes reuse
                    // them; they are shown only if that app is still the current one.
                    mProGroupMap.put(appid, list);
                    if (!appid.equals(mAppid)) {
                        return;
                    }
                    mProList.clear();
                    mProList.addAll(mProGroupMap.get(mAppid));
                    if (isMarketFlag) {
                        isMarketFlag = false;
                        ProGroupBean model = PreferenceTools.getMarketGroupBean(mContext);
                        if (model != null && StringUtils.isNotEmpty(model.getId())) {
                            setmGroup(model);
                        }
                    }
                    refreshPrice();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    completeRefresh();
                }
            });
        } catch (JSONException e) {
            completeRefresh();
            e.printStackTrace();
        }
        // Runs right after the request is sent, before any reply, so the adapter gets mProList as
        // it stands; onSuccess refills it through refreshPrice.
        mAdapter.addAll(mProList);
    }

    /**
     * Copies the latest price for each group from the application's price map and then resets the
     * adapter with mProList. A failure while reading the map is logged, and the list is still
     * shown.
     */
    private void refreshPrice() {
        try {
            MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
            myApplication.setPriceMap();
            Map<String, LatestProPriceBean> map = myApplication.getPriceMap();
            for (ProGroupBean bean : mProList) {
                // A product code missing from the price map keeps its old price.
                if (map.get(bean.getPro_code()) != null) {
                    bean.setLatest_price(map.get(bean.getPro_code()).getLatest_price());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter.addAll(mProList);
    }

    @Override
    public void onPriceChange() {
        try {
            // Nothing is updated while the tab is hidden or before any groups are loaded, but the
            // adapter is reset at the end in every case.
            if (getVisibility() == VISIBLE && mProList.size() > 0) {
                MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
                myApplication.setPriceMap();
                Map<String, LatestProPriceBean> map = myApplication.getPriceMap();
                for (ProGroupBean bean : mProList) {
                    // All market fields are copied from one price entry, including during_type,
                    // which checkLogin reads to detect a closed market. A group without an entry
                    // keeps its values.
                    if (map.get(bean.getPro_code()) == null) {
                        continue;
                    }
                    bean.setLatest_price(map.get(bean.getPro_code()).getLatest_price());
                    bean.setPrice_beginning(map.get(bean.getPro_code()).getPrice_beginning());
                    bean.setPrice_end_lastday(map.get(bean.getPro_code()).getPrice_end_lastday());
                    bean.setHigh_price(map.get(bean.getPro_code()).getHigh_price());
                    bean.setLowwest_price(map.get(bean.getPro_code()).getLowwest_price());
                    bean.setDuring_type(map.get(bean.getPro_code()).getDuring_type());
                    bean.setUpdate_time(map.get(bean.getPro_code()).getUpdate_time());
                }
                // The same price map is passed on to the listener's dialog while it is showing.
                if (myTabViewListener != null && myTabViewListener.dialogIsShowing()) {
                    myTabViewListener.dialogSetPrice(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter.addAll(mProList);
    }

    /**
     * 获取账户信息
     */
    public void getAccountInfo() {
        // Fetches the account for the current group's app id. On success it caches the balance in
        // UserUtil under that app id, rebuilds voucher counts and reports the balance to the money
        // listener. Logout and failure replies change nothing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id", mGroup.getApp_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new UserAction(mContext).getAccountInfo(jsonObject, true, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean bean) {
                /**
                 * 获取账户信息成功后显示界面
                 */
                mAccount = bean;
                UserUtil.setAvailableBalance(mContext, mGroup.getApp_id(), bean.getResponse().getData().getAvailable_balance());
                setTicketInfo(bean);
                mMoneyListener.onMoney(bean.getResponse().getData().getAvailable_balance());
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    /**
     * 设置现金券的信息
     */
    public void setTicketInfo(ResAccountBean account) {
        // Rebuilds ticketMap from the account's ticket list and shows the count for mCurrentPro. A
        // ticket bean covering several goods ids gives each of them the same count. When two beans
        // name the same id, the later one wins.
        List<TicketBean> list = account.getResponse().getData().getTicket();
        ticketMap.clear();
        for (TicketBean bean : list) {
            for (String code : bean.getGoods_id()) {
                ticketMap.put(code, bean.getCount());
            }
        }
        Integer ticket = ticketMap.get(mCurrentPro.getGoods_id());
        ticketCount = ticket == null ? 0 : ticket;
        mVoucher.setText("" + ticketCount);
    }

    /**
     * Refreshes the payment icons and the totals for a count of value. Example in fee mode: 3 lots
     * at trade_free 1.5 and unit_price 8.0 give a 4.5 fee and price 24.0. Voucher mode shows price
     * 0 and fee 0. The points line is value times k_amount in both modes.
     */
    public void onValueChange(int value) {
        if (isPriceFlag) {
            mPriceIcon.setImageResource(R.mipmap.icon_order_bg_sel);
            mVoucherIcon.setImageResource(R.mipmap.icon_order_bg_nol);
        } else {
            mVoucherIcon.setImageResource(R.mipmap.icon_order_bg_sel);
            mPriceIcon.setImageResource(R.mipmap.icon_order_bg_nol);
        }

        double fee = 0;
        if (isPriceFlag) {
            fee = ArithUtil.mul(value, mCurrentPro.getTrade_free());
            mMoneyPrice.setText("" + (mCurrentPro.getUnit_price() * value));
        } else {
            mMoneyPrice.setText("0");
        }
        mPointMoney.setText("+" + ArithUtil.mul(value, mCurrentPro.getK_amount()));
        mAmount.setText("(含手续费" + fee + "元)");
    }

    /**
     * 可用资金不足时提示去入金
     */
    private void showRechargeDialog() {
        // Offered when order creation fails with error code -2; confirming opens the recharge
        // screen.
        final PrompDialog dialog = new PrompDialog(mContext, "提现失败",
                "可用资金不足，请您调整手数或补足资金后交易", "去入金");
        dialog.setListener(new PrompDialog.PrompDialogListener() {
            @Override
            public void onConfirm() {
                dialog.cancel();
                Intent intent = new Intent(mContext, BeforeRechargeActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void onCancel() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 点击下单显示已休市
     */
    private void showErrorDialog() {
        // Shown by checkLogin when the group's during_type is 0. Confirming opens the
        // trading-hours web page only when the deal-show preference is set, and it always closes
        // the prompt.
        final PrompDialog dialog = new PrompDialog(mContext, "已休市", null, "");
        dialog.setListener(new PrompDialog.PrompDialogListener() {
            @Override
            public void onConfirm() {

                if (PreferenceTools.getDealShow(mContext)) {
                    Bundle bundle = new Bundle();
                    // The help page URL carries type=2 and the application's current app id as
                    // query parameters.
                    String url = NetConstantValue.getTradeHelpUrl() + "type=2&app_id=" + ((MyApplication) mContext.getApplicationContext()).getAppId();
                    bundle.putString("url", url);
                    bundle.putString("title", "交易时间");
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                dialog.cancel();

            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Both buttons move the count list back to its first item, matching the count of 1 that the
     * click handler has already set.
     */
    private void showCountDialog() {
        final PrompDialog dialog = new PrompDialog(mContext, "现金券只能购买一手", null, "确定");
        dialog.setListener(new PrompDialog.PrompDialogListener() {
            @Override
            public void onConfirm() {
                mCountAdapter.setPosition(0);
                dialog.cancel();
            }

            @Override
            public void onCancel() {
                mCountAdapter.setPosition(0);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 点击下单->创建订单
     */
    private void createOrder() {
        // Sends the order built from the current selection. Success updates the cached balance
        // locally and then re-fetches the account. Error code -2 leads to the recharge prompt, and
        // other failures are ignored.
        try {
            JSONObject json = new JSONObject();
            json.put("goods_id", mCurrentPro.getGoods_id());
            json.put("trade_type", isUpDown);
            json.put("amount", mCount);
            // use_ticket and deferred both follow the payment mode: fee mode sends 0 and 1,
            // voucher mode sends 1 and 2.
            json.put("use_ticket", isPriceFlag ? 0 : 1);
            json.put("target_profit", mUpStopProfit);
            json.put("stop_loss", mDownStopLoss);
            json.put("app_id", mGroup.getApp_id());
            json.put("deferred", (!isPriceFlag ? 2 : 1));

            new TradeAction(mContext).createPro(json, new BaseNetCallBack<ResCreateProBean>() {
                @Override
                public void onSuccess(ResCreateProBean bean) {
                    // If the reply has no readable data, a blank OrderInfoBean keeps the deduction
                    // below from dereferencing null.
                    OrderInfoBean model = new OrderInfoBean();
                    try {
                        model = bean.getResponse().getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Orders paid with a voucher deduct only the fee; example: balance "100",
                    // trade_deposit 8, trade_fee 1.5 and no voucher leave 90.5, saved as "90.5".
                    double deposit = 0;
                    if (model.getUse_ticket() == 1) {
                        deposit = 0;
                    } else {
                        deposit = model.getTrade_deposit();
                    }

                    deposit = ArithUtil.add(deposit, model.getTrade_fee());
                    double balance = ArithUtil.sub(Double.parseDouble(UserUtil.getAvailableBalance(mContext, mGroup.getApp_id())), deposit);
                    UserUtil.setAvailableBalance(mContext, mGroup.getApp_id(), balance + "");

                    // A voucher order marks the new-user trade guide as done.
                    if (bean.getResponse().getData().getUse_ticket() == 1) {
                        UserUtil.setIsGuideNewRegTrade(mContext, true);
                        UserUtil.setNeedGuideTrade(mContext, false);
                    }
                    // The server account is fetched again so the balance and voucher counts
                    // replace the local estimate.
                    getAccountInfo();
                    showSuccessDialog();
                }

                @Override
                public void onLogout() {
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    if (errorCode == -2) {
                        showRechargeDialog();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //显示下单成功
    private void showSuccessDialog() {
        // The dialog is built once; its two buttons go through mListener, and a touch outside does
        // not close it.
        if (null == mDialog) {
            mDialog = new Dialog(mContext, R.style.dialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_order_success, null);
            View mLiveEnsure, mToOrder;
            mLiveEnsure = view.findViewById(R.id.bt_to_live);
            mToOrder = view.findViewById(R.id.bt_to_order);

            //点击事件
            mLiveEnsure.setOnClickListener(mListener);
            mToOrder.setOnClickListener(mListener);

            mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.getWindow().setGravity(Gravity.CENTER);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Returns the product code of the current group; it requires a group to have been selected.
     */
    public String getCode() {
        return mGroup.getPro_code();
    }

    public void setOnMoneyListener(OnMoneyListener listener) {
        mMoneyListener = listener;
    }

    /**
     * Receives the available balance, as a string, after each successful account fetch.
     */
    public interface OnMoneyListener {
        void onMoney(String money);
    }
}
