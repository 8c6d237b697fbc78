/*
 * Lets the user place a pending order: choose a product group, a price tier, a quantity, an up or
 * down direction and cash or voucher payment, then enter a price and float range and submit
 * through TradeAction.createHangPro. Group lists are fetched per app id and cached in
 * mProGroupMap. Picking a group always flows through initAdapterItemClick and refreshData into
 * onValueChange, which share mGroup, mList, mCurrentPro, mCount and isPriceFlag, so mList and
 * mCurrentPro must be set before those run. Account info supplies the balance and the per-goods
 * voucher counts in ticketMap. Open orders are reloaded and their live profit or loss is summed
 * into mPrice on each TCP price-change broadcast.
 */
package com.zentenex.taojin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.OrderCreateAdapter;
import com.zentenex.taojin.adapter.OrderCreateCountAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.listener.CustomBtnListener;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.OrderInfoBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ProInfoItemBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.model.ResCreateProBean;
import com.zentenex.taojin.model.ResNoManualOrderBean;
import com.zentenex.taojin.model.ResProGroupListBean;
import com.zentenex.taojin.model.TicketBean;
import com.zentenex.taojin.net.api.GoodsAction;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ArithUtil;
import com.zentenex.taojin.utils.StringUtils;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.HorizontalListView;
import com.zentenex.taojin.view.PrompDialog;
import com.zentenex.taojin.view.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are filled by findViews. All other state lives only for this activity instance.
 */
public class HangOrderActivity extends BaseActivity{
    private static final String TAG = HangOrderActivity.class.getSimpleName();
    /**
     * The starting value is replaced in initData by the app id held by MyApplication, and that id
     * keys both the request and the cache.
     */
    private String mAppid = Globparams.APP_ID_YUE;
    /**
     * Maps an app id to the group list last fetched for it. The map is only filled by
     * getProGroupList's success callback, and it is created with the activity, so it is empty when
     * initData first checks it.
     */
    private Map<String, List<ProGroupBean>> mProGroupMap = new HashMap<>();
    /**
     * The groups shown in the horizontal product list. Every refill clears it first, then copies
     * the cached list for the current mAppid.
     */
    private List<ProGroupBean> mProList = new ArrayList<>();
    /**
     * Used only to delay the end of the pull-to-refresh animation in completeRefresh.
     */
    private Handler mHandler = new Handler();
    //账户余额
    private TextView mMoney;
    //充值
    private TextView mRecharge;
    //滚动条
    private PullToRefreshScrollView mScrollView;
    //买涨/买跌按钮
    private LinearLayout mUpMoneyLayout;
    private TextView mUpMoneyTitle;
    private TextView mUpMoneyContent;
    private LinearLayout mDownMoneyLayout;
    private TextView mDownMoneyTitle;
    private TextView mDownMoneyContent;
    //选择按钮
    private RadioButton mTypeLow;
    private RadioButton mTypeInthe;
    private RadioButton mTypeHigh;
    //选择数量
    private RecyclerView mCountList;
    //现金/现金券按钮
    private ImageView mPriceIcon;
    private ImageView mVoucherIcon;
    // 手续费
    private TextView mAmount;
    //现金券
    private TextView mVoucher;
    // 现金
    private TextView mMoneyPrice;
    //累计K金
    private TextView mPointMoney;
    private TextView mPrice;
    private Button mMoneyPlace;
    private ProInfoItemBean mCurrentPro;
    private HorizontalListView mProductList;
    private EditText et_price_num;
    private EditText et_price_range;
    private TextView tv_app_name;
    private ImageView im_back;
    private ImageView iv_custom_service;
    private ResAccountBean mAccount;
    private OrderCreateCountAdapter mCountAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Voucher count for mCurrentPro's goods id at the last account load. It is 0 when the id has
     * no entry.
     */
    private int ticketCount;
    private ProGroupBean mModel;
    /**
     * Chosen quantity, used for the fee and price labels and sent as amount. Voucher mode keeps it
     * at 1.
     */
    private int mCount = 1;
    /**
     * True when paying cash and false when paying with a voucher. It drives the icons, the fee and
     * price labels, and the use_ticket and deferred values sent in createHang.
     */
    private boolean isPriceFlag = true;
    /**
     * Copied from the current product's max target profit and sent as stop_profit. mDownStopLoss
     * works the same way and is sent as stop_loss.
     */
    private int mUpStopProfit;
    private int mDownStopLoss;
    private List<String> mCountModles = new ArrayList<>();
    private ProGroupBean mGroup;
    private List<ProInfoItemBean> mList;
    /**
     * Maps a goods id to its voucher count. It is rebuilt on each account response by
     * setTicketInfo and read by refreshData and setTicketInfo.
     */
    private Map<String,Integer> ticketMap = new HashMap<>();
    /**
     * 1 after setMoneyUp and 2 after setMoneyDown; sent as trade_type. setProfitAndLoss treats
     * trade_type 1 as a positive direction and any other value as negative.
     */
    private int isUpDown = 1;
    private OrderCreateAdapter mAdapter;
    private MyReceiver myReceiver;
    private List<OrderInfoBean> mOrderInfoList = new ArrayList<>();
    /**
     * One-shot guard so that crossing a stop or target level reloads the open orders at most once.
     * The next price broadcast sets it back to true.
     */
    private boolean isOrderChange = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData uses the view fields that findViews sets. initListener must follow initData,
        // because it attaches to mAdapter and mCountAdapter, which initData creates.
        initData();
        initListener();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_hang_order;
    }

    @Override
    protected void findViews() {
        mPrice = (TextView) findViewById(R.id.deal_create_price);
        mMoney = (TextView) findViewById(R.id.deal_create_money);
        mRecharge = (TextView) findViewById(R.id.deal_create_recharge);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.order_create_scroll);
        mProductList = (HorizontalListView) findViewById(R.id.order_create_product_list);
        mUpMoneyLayout = (LinearLayout) findViewById(R.id.order_create_up_money_layout);
        mUpMoneyTitle = (TextView) findViewById(R.id.order_create_up_money_title);
        mUpMoneyContent = (TextView) findViewById(R.id.order_create_up_money_content);
        mDownMoneyLayout = (LinearLayout) findViewById(R.id.order_create_down_money_layout);
        mDownMoneyTitle = (TextView) findViewById(R.id.order_create_down_money_title);
        mDownMoneyContent = (TextView) findViewById(R.id.order_create_down_money_content);
        mTypeLow = (RadioButton) findViewById(R.id.order_create_type_low);
        mTypeInthe = (RadioButton) findViewById(R.id.order_create_type_inthe);
        mTypeHigh = (RadioButton) findViewById(R.id.order_create_type_high);
        mCountList = (RecyclerView) findViewById(R.id.order_create_count_list);
        mPriceIcon = (ImageView) findViewById(R.id.order_create_price_icon);
        mMoneyPrice = (TextView) findViewById(R.id.order_create_money_price);
        mAmount = (TextView) findViewById(R.id.order_create_amount);
        mVoucherIcon = (ImageView) findViewById(R.id.order_create_voucher_icon);
        mVoucher = (TextView) findViewById(R.id.order_create_voucher);
        mPointMoney = (TextView) findViewById(R.id.order_create_point_money);
        mMoneyPlace = (Button) findViewById(R.id.order_create_place_button);
        et_price_num = (EditText) findViewById(R.id.et_price_num);
        et_price_range = (EditText) findViewById(R.id.et_price_range);
        iv_custom_service = (ImageView) findViewById(R.id.iv_custom_service);
        im_back = (ImageView) findViewById(R.id.im_back);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);

        // The same preference also picks the unit suffix, "手" or "件", in initAdapterItemClick and
        // refreshData.
        if(PreferenceTools.getDealShow(mContext)){
            tv_app_name.setText("挂单");
        }else{
            tv_app_name.setText("约购");
        }
    }

    private void initData() {
        //注册一个广播
        IntentFilter intentFilter = new IntentFilter(Globparams.TCP_PRICE_CHANGE_ACTION);
        myReceiver = new MyReceiver();
        mContext.registerReceiver(myReceiver,intentFilter);
        mAdapter =new OrderCreateAdapter(mContext);
        mProductList.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCountList.setLayoutManager(mLayoutManager);
        mCountAdapter = new OrderCreateCountAdapter(mContext);
        mCountList.setAdapter(mCountAdapter);

        Bundle bundle =getIntent().getExtras();
        if (bundle!=null){
            // An optional preselected group. It is applied through setmGroup only once mProList
            // has been filled for the current app.
            mModel = (ProGroupBean)bundle.getSerializable("mGroupBean");
        }
        // Does nothing unless a pull-to-refresh is in progress.
        completeRefresh();
        mAppid = ((MyApplication)mContext.getApplicationContext()).getAppId();

        // With an empty cache this branch fetches from the network, and the preselection and price
        // refresh then happen in the success callback. The else branch applies them right away
        // from the cache.
        if(mProGroupMap.get(mAppid) == null){
            mProList.clear();
            getProGroupList();
        }else{
            mProList.clear();
            mProList.addAll(mProGroupMap.get(mAppid));
            if(mModel!=null && StringUtils.isNotEmpty(mModel.getId())){
                setmGroup(mModel);
            }
            refreshPrice();
        }
        // getAccountInfo reads mGroup.getApp_id(), so it is skipped while no group is chosen. The
        // setmGroup path also requests account info through initAdapterItemClick.
        if (mGroup!=null){
            getAccountInfo();
        }
        //获取未平仓订单并刷新盈亏
        getNoManualOrderList();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // myReceiver is set in initData, so this check only matters if initData did not run.
        if (myReceiver != null){
            mContext.unregisterReceiver(myReceiver);
        }
    }

    private void initListener() {
        // A tap on a product replaces the current group. Its tmp value becomes the default float
        // range, and the product at the group's checked index becomes current before the tier
        // labels, counts and totals are rebuilt.
        mAdapter.setOnOrderClickListener(new OrderCreateAdapter.OnOrderClickListener() {
            @Override
            public void onOrderClick(ProGroupBean bean) {
                mGroup = bean;
                et_price_range.setText(bean.getTmp());
                mList = mGroup.getGoods_list();
                mCurrentPro = mList.get(mGroup.getCheckedIndex());
                initAdapterItemClick();
            }
        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull reloads the group list for the current mAppid. The refresh indicator is
                // stopped on both success and failure.
                getProGroupList();
            }
        });

        mCountAdapter.setOnCountClickListener(new OrderCreateCountAdapter.OnCountClickListener() {
            @Override
            public void onOrderClick(int position) {
                // For taps past the fourth chip, the chip three places earlier is scrolled to the
                // left edge. For example, position 6 puts chip 3 at the start, so the tapped chip
                // stays in view.
                if(position > 3){
                    mLayoutManager.scrollToPositionWithOffset(position-3,0);
                    mLayoutManager.setStackFromEnd(true);
                }
                // In cash mode the reported position is used as the quantity. In voucher mode
                // either branch leaves mCount at 1; any other tap also opens a dialog that moves
                // the selection back to the first chip.
                if(isPriceFlag){
                    mCount = position;
                    onValueChange(mCount);
                }else{
                    if(position == 1){
                        mCount = position;
                    }else{
                        mCount = 1;
                        showCountDialog();
                    }
                    onValueChange(mCount);
                }
            }
        });

    }
    /**
     * Needs a non-empty goods list and a checked index within it. The adapter highlight moves to
     * the mProList entry with the same id; if no id matches, the highlight stays where it was. The
     * tier and count views are then rebuilt.
     */
    public void setmGroup(ProGroupBean mGroup) {
        this.mGroup = mGroup;
        mList = mGroup.getGoods_list();
        mCurrentPro = mList.get(mGroup.getCheckedIndex());
        for (int i = 0; i<mProList.size();i++){
            if(mGroup.getId().equals(mProList.get(i).getId())){
                mAdapter.setMPosition(i);
            }
        }
        initAdapterItemClick();
    }

    @Override
    protected void setListensers() {
        iv_custom_service.setOnClickListener(mListener);
        im_back.setOnClickListener(mListener);
        mRecharge.setOnClickListener(mListener);
        mUpMoneyLayout.setOnClickListener(mListener);
        mDownMoneyLayout.setOnClickListener(mListener);
        mTypeLow.setOnClickListener(mListener);
        mTypeInthe.setOnClickListener(mListener);
        mTypeHigh.setOnClickListener(mListener);
        mPriceIcon.setOnClickListener(mListener);
        mVoucherIcon.setOnClickListener(mListener);
        mMoneyPlace.setOnClickListener(mListener);

    }


    /**
     * Only changes the two buttons' backgrounds and text colors and sets isUpDown. setMoneyUp
     * below is its mirror and sets isUpDown back to 1.
     */
    public void setMoneyDown() {
        mUpMoneyLayout.setBackgroundResource(R.drawable.bg_order_left_gray);
        mUpMoneyTitle.setTextColor(mContext.getResources().getColor(R.color.c_000000));
        mUpMoneyContent.setTextColor(mContext.getResources().getColor(R.color.c_999999));
        mDownMoneyLayout.setBackgroundResource(R.drawable.bg_order_right_green);
        mDownMoneyTitle.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
        mDownMoneyContent.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
        isUpDown = 2;
    }

    public void setMoneyUp() {
        mUpMoneyLayout.setBackgroundResource(R.drawable.bg_order_left_red);
        mUpMoneyTitle.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
        mUpMoneyContent.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
        mDownMoneyLayout.setBackgroundResource(R.drawable.bg_order_right_gray);
        mDownMoneyTitle.setTextColor(mContext.getResources().getColor(R.color.c_000000));
        mDownMoneyContent.setTextColor(mContext.getResources().getColor(R.color.c_999999));
        isUpDown = 1;
    }
    public void getProGroupList() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The id is captured at send time, so a reply can be stored under the app it was
            // requested for even if mAppid has changed meanwhile.
            final String appid = mAppid;
            jsonObject.put("app_id", appid);
            // The second argument is true only while no groups are loaded yet.
            new GoodsAction(mContext).getGoodsList(jsonObject, mProList.size() == 0, new BaseNetCallBack<ResProGroupListBean>() {
                @Override
                public void onSuccess(ResProGroupListBean response) {
                    completeRefresh();
                    List<ProGroupBean> list = response.getResponse().getData().getList();

                    for (ProGroupBean group : list){
                        // Marks the first product of each group as checked, which assumes every
                        // group has at least one product.
                        group.getGoods_list().get(0).setChecked(true);
                    }
                    // Kept under the id that was sent; shown only if that app is still the current one.
                    mProGroupMap.put(appid , list);
                    if(!appid.equals(mAppid)){
                        return;
                    }
                    mProList.clear();
                    mProList.addAll(mProGroupMap.get(mAppid));
                    // The preselected group from the intent is applied again after every
                    // successful load, including loads from a pull-to-refresh.
                    if(mModel!=null && StringUtils.isNotEmpty(mModel.getId())){
                        setmGroup(mModel);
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
        // Runs right after the request is sent, so it shows the list as it is now. The response
        // reaches the adapter later through refreshPrice.
        mAdapter.addAll(mProList);
    }


    private void refreshPrice() {
        try {
            MyApplication myApplication = (MyApplication)mContext.getApplicationContext();
            // The map is refreshed in MyApplication before it is read. Any exception here only
            // skips the price copy, and the adapter is still refilled with mProList.
            myApplication.setPriceMap();
            Map<String , LatestProPriceBean> map = myApplication.getPriceMap();
            for (ProGroupBean group : mProList){
                // A product with no entry in the price map keeps its old latest_price.
                if(map.get(group.getPro_code()) != null){
                    group.setLatest_price(map.get(group.getPro_code()).getLatest_price());
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        mAdapter.addAll(mProList);
    }

    private void completeRefresh(){
        // The 1000 ms delay keeps the refresh indicator visible for a moment before it closes.
        if(mScrollView.isRefreshing()){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.onRefreshComplete();
                }
            }, 1000);
        }
    }

    public void getAccountInfo(){
        JSONObject jsonObject = new JSONObject();
        try {
            // If the put fails, the request is still sent with the empty object.
            jsonObject.put("app_id",mGroup.getApp_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new UserAction(mContext).getAccountInfo(jsonObject, true, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean response) {
                mAccount = response;
                // The balance is saved per app id before the voucher map is rebuilt and the
                // balance label is set.
                UserUtil.setAvailableBalance(mContext,mGroup.getApp_id(),response.getResponse().getData().getAvailable_balance());
                setTicketInfo(response);
                mMoney.setText(response.getResponse().getData().getAvailable_balance());
            }

            // On failure the balance and voucher labels keep their previous values.
            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
            @Override
            public void onLogout() {
            }
        });
    }

    /**
     * Requires mList to hold at least two products. The third tier is shown only when the list has
     * exactly three. Prices are cut to whole numbers, so a unit price of 10.5 shows as "10元/手".
     */
    private void initAdapterItemClick() {
        // 获取可用余额
        getAccountInfo();
        String unitPriceText = "";
        if(PreferenceTools.getDealShow(mContext)){
            unitPriceText = "手";
        }else{
            unitPriceText = "件";
        }
        mTypeLow.setText(((int)mList.get(0).getUnit_price() + "元/" + unitPriceText));
        mTypeInthe.setText(((int)mList.get(1).getUnit_price() + "元/" + unitPriceText));
        if(mList.size() == 3){
            mTypeHigh.setVisibility(View.VISIBLE);
            mTypeHigh.setText(((int)mList.get(2).getUnit_price() + "元/" + unitPriceText));
        }else{
            mTypeHigh.setVisibility(View.GONE);
        }
        // refreshData sets these two values again from the same product, because it is also called
        // directly when a tier button is tapped.
        mUpStopProfit = mList.get(mGroup.getCheckedIndex()).getMax_target_profit();
        mDownStopLoss = mList.get(mGroup.getCheckedIndex()).getMax_stop_loss();
        int index = mGroup.getCheckedIndex();
        // An index beyond 2 leaves the radio buttons as they were. refreshData still switches to
        // that product.
        switch (index) {
            case 0:
                mTypeLow.setChecked(true);
                break;
            case 1:
                mTypeInthe.setChecked(true);
                break;
            case 2:
                mTypeHigh.setChecked(true);
                break;
            default:
                break;
        }
        refreshData(index);
    }

    private void refreshData(int currentIndex) {
        // The tier buttons call this directly, so the group's checked index is not updated when
        // the user picks a tier.
        mCurrentPro = mList.get(currentIndex);
        mCountModles.clear();
        String content = "";
        if(PreferenceTools.getDealShow(mContext)){
            content = "手";
        }else{
            content = "件";
        }
        // Builds one label per allowed quantity. For example, max_buy 3 gives "1手", "2手" and "3手",
        // and max_buy 0 gives an empty list.
        for(int i = 1;i<= mCurrentPro.getMax_buy();i++){
            mCountModles.add(i + content);
        }
        mCountAdapter.addAll(mCountModles);
        mUpStopProfit = mCurrentPro.getMax_target_profit();
        mDownStopLoss = mCurrentPro.getMax_stop_loss();
        // Keeps the current mCount, so the labels show the earlier quantity priced at the new
        // tier.
        onValueChange(mCount);
        // A product with no goods id, or no entry in ticketMap, shows 0 vouchers.
        if(mCurrentPro.getGoods_id() != null && !mCurrentPro.getGoods_id().equals("")){
            Integer ticket = ticketMap.get(mCurrentPro.getGoods_id());
            ticket = ticket==null ? 0 : ticket;
            mVoucher.setText(""+ticket);
        }else{
            mVoucher.setText("0");
        }
    }

    private void setTicketInfo(ResAccountBean response) {
        // mCurrentPro must already be set, since its goods id is read below.
        List<TicketBean> list = response.getResponse().getData().getTicket();
        ticketMap.clear();
        for (TicketBean ticket : list){
            // When several tickets list the same goods id, the last one wins. For example, ticket
            // A covers g1 and g2 with count 2 and ticket B covers g2 with count 5, so g2 ends with
            // 5.
            for (String id: ticket.getGoods_id()){
                ticketMap.put(id,ticket.getCount());
            }
        }
        Integer ticket = ticketMap.get(mCurrentPro.getGoods_id());
        ticketCount = ticket==null ? 0 : ticket;
        mVoucher.setText(""+ticketCount);
    }
    /**
     * In cash mode the fee is value × trade_free and the price is value × unit_price. For example,
     * value 3, unit_price 10 and trade_free 1.5 give a price of 30 and a fee of 4.5. Voucher mode
     * shows a price of 0 and a fee of 0. K points are value × k_amount in both modes.
     */
    public void onValueChange(int value) {
        if(isPriceFlag){
            mPriceIcon.setImageResource(R.mipmap.icon_order_bg_sel);
            mVoucherIcon.setImageResource(R.mipmap.icon_order_bg_nol);
        }else{
            mVoucherIcon.setImageResource(R.mipmap.icon_order_bg_sel);
            mPriceIcon.setImageResource(R.mipmap.icon_order_bg_nol);
        }
        double service = 0;
        if(isPriceFlag){
            service = ArithUtil.mul(value,mCurrentPro.getTrade_free());
            mMoneyPrice.setText(""+value*mCurrentPro.getUnit_price());
        }else{
            mMoneyPrice.setText("0");
        }
        mPointMoney.setText("+" + ArithUtil.mul(value,mCurrentPro.getK_amount()));
        mAmount.setText("(手续费" + service + "元)");
    }

    /**
     * One click handler shared by every button registered in setListensers, switching on the view
     * id.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_custom_service:
                    Bundle bundle = new Bundle();
                    bundle.putString("url",NetConstantValue.getHangDesWebViewUrl());
                    bundle.putString("title","挂单说明");
                    gotoActivity(mContext,WebViewActivity.class,bundle);
                    break;
                case R.id.im_back:
                    backActivity();
                    break;
                case R.id.deal_create_recharge:
                    // A logged-out user is sent through logout instead of the recharge screen.
                    if(!UserUtil.getIsLogin(mContext)){
                        ((MyApplication)mContext.getApplicationContext()).logout(mContext);
                        return;
                    }
                    ((BaseActivity)mContext).gotoActivity(mContext, BeforeRechargeActivity.class, null);
                    break;
                case R.id.order_create_up_money_layout:
                    setMoneyUp();
                    break;
                case R.id.order_create_down_money_layout:
                    setMoneyDown();
                    break;
                case R.id.order_create_type_low:
                    refreshData(0);
                    break;
                case R.id.order_create_type_inthe:
                    refreshData(1);
                    break;
                case R.id.order_create_type_high:
                    refreshData(2);
                    break;
                case R.id.order_create_price_icon:
                    // Repeats onValueChange's cash branch but leaves the count list selection
                    // alone, so a higher quantity picked before stays in effect.
                    mPriceIcon.setImageResource(R.mipmap.icon_order_bg_sel);
                    mVoucherIcon.setImageResource(R.mipmap.icon_order_bg_nol);
                    isPriceFlag = true;
                    double service = ArithUtil.mul(mCount,mCurrentPro.getTrade_free());
                    mAmount.setText("(手续费" + service + "元)");
                    mMoneyPrice.setText(""+mCurrentPro.getUnit_price()*mCount);
                    break;
                case R.id.order_create_voucher_icon:
                    mVoucherIcon.setImageResource(R.mipmap.icon_order_bg_sel);
                    mPriceIcon.setImageResource(R.mipmap.icon_order_bg_nol);
                    isPriceFlag = false;
                    mAmount.setText("(手续费0元)");
                    // A voucher buys one item: mCount becomes 1 for every app.
                    mCount = 1;
                    onValueChange(mCount);
                    mCountAdapter.setPosition(0);
                    mLayoutManager.scrollToPositionWithOffset(0,0);
                    mLayoutManager.setStackFromEnd(true);
                    break;
                case R.id.order_create_place_button:
                    // Voucher availability is read from the voucher label's text, so that label
                    // must stay in step with ticketMap.
                    if(!isPriceFlag && mVoucher.getText().toString().equals("0")){
                        Toast.makeText(mContext,"当前没有可用现金券",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // With no goods id nothing is sent and no message is shown.
                    if(mCurrentPro.getGoods_id() == null || mCurrentPro.getGoods_id().equals("")){
                        return;
                    }
                    createHang();
                    break;
            }
        }
    };


    /**
     * Both dialog buttons move the count selection back to the first chip, which matches the
     * mCount of 1 set by the caller.
     */
    private void showCountDialog() {
        final PrompDialog dialog = new PrompDialog(mContext,"现金券只能购买一手",null,"确定");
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
     * 创建挂单
     */
    private void createHang() {
        // Only the price is required. An empty float range is sent as an empty string.
        String price = et_price_num.getText().toString().trim();
        if(price == null|| "".equals(price)){
            ToastUtil.showToast(mContext,"请完善数据");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("price",price);
            jsonObject.put("float_point",et_price_range.getText().toString().trim());
            jsonObject.put("goods_id",mCurrentPro.getGoods_id());
            jsonObject.put("trade_type",isUpDown);
            jsonObject.put("amount",mCount);
            // Cash sends use_ticket 0 and deferred 1. A voucher sends use_ticket 1 and deferred 2.
            jsonObject.put("use_ticket",isPriceFlag ? 0 : 1);
            jsonObject.put("stop_profit",mUpStopProfit);
            jsonObject.put("stop_loss",mDownStopLoss);
            jsonObject.put("app_id",mGroup.getApp_id());
            jsonObject.put("deferred",isPriceFlag ? 1 : 2);

            new TradeAction(mContext).createHangPro(jsonObject, new BaseNetCallBack<ResCreateProBean>() {
                @Override
                public void onSuccess(ResCreateProBean response) {
                    // The left button adds nothing beyond what the dialog itself does. The right
                    // button broadcasts TO_ORDER_HANG_ACTION for whichever receiver listens for
                    // it.
                    PublicDialog.hangSuccessDialog((Activity) mContext, "关闭", "挂单列表", "挂单成功", new CustomBtnListener() {
                        @Override
                        public void leftClick() {
                        }
                        @Override
                        public void rightClick() {
                            Intent intent = new Intent(Globparams.TO_ORDER_HANG_ACTION);
                            mContext.sendBroadcast(intent);
                        }
                    });
                }
                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    // Only error code -2 leads to the recharge prompt. Other failures show nothing
                    // from here.
                    if(errorCode == -2){
                        showRechargeDialog();
                    }
                }
                @Override
                public void onLogout() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void showRechargeDialog() {
        // Confirming closes the dialog and opens BeforeRechargeActivity. Cancelling only closes
        // it.
        final PrompDialog dialog = new PrompDialog(mContext,"提现失败","可用资金不足，请您调整手数或补足资金后交易","去入金");
        dialog.setListener(new PrompDialog.PrompDialogListener() {
            @Override
            public void onConfirm() {
                dialog.cancel();
                mContext.startActivity(new Intent(mContext, BeforeRechargeActivity.class));
            }
            @Override
            public void onCancel() {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * 获取挂单未强平列表
     */
    private void getNoManualOrderList(){
        JSONObject jsonObject = new JSONObject();
        // The request body is empty. The second argument is true only while no orders are loaded.
        new TradeAction(mContext).getNoManualOrderList(jsonObject, mOrderInfoList.size() == 0, new BaseNetCallBack<ResNoManualOrderBean>() {
            @Override
            public void onSuccess(ResNoManualOrderBean response) {
                mOrderInfoList.clear();
                // When the response has no data the list stays empty, so the total becomes 0.
                if(response.getResponse().getData() != null){
                    mOrderInfoList.addAll(response.getResponse().getData().getList());
                }
                // While isOrderChange is false, a threshold hit in setProfitAndLoss during this
                // pass does not start another reload. That stops a reload from calling itself
                // again.
                refreshPriceMoney();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }



    /**
     * Sums the live profit or loss of every open order into mPrice. An order whose product has no
     * price entry is left out. If an order's stop_loss fails to parse, the exception ends the loop;
     * the total shown then covers only the orders handled before it.
     */
    private void refreshPriceMoney() {
        double total = 0;
        try {
            MyApplication myApplication = (MyApplication)mContext.getApplicationContext();
            myApplication.setPriceMap();
            Map<String , LatestProPriceBean> map = myApplication.getPriceMap();
            for (OrderInfoBean order : mOrderInfoList){
                if(order != null && map.get(order.getPro_code()) != null){
                    double price = map.get(order.getPro_code()).getLatest_price();
                    total =total + setProfitAndLoss(price, order);
                    // The latest price is stored on the order after its profit has been computed
                    // from that price.
                    order.setNew_price(price);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A total of exactly 0 counts as a gain and gets the "+" prefix and the first color.
        if(total>=0){
            mPrice.setTextColor(Color.parseColor("#FFF34334"));
            mPrice.setText("+" + total);
        }else{
            mPrice.setTextColor(Color.parseColor("#FF0FBC62"));
            mPrice.setText("" + total);
        }
    }

    /**
     * Raw result is (latest − build) × amount × k_amount × flag, where flag is 1 for trade_type 1
     * and -1 otherwise. For example, latest 105, build 100, amount 2 and k_amount 0.5 give 5 for
     * trade_type 1 and -5 for the other direction.
     */
    private double setProfitAndLoss(double latestPrice, OrderInfoBean order){
        int flag;
        if(order.getTrade_type() == 1){
            flag = 1;
        }else{
            flag = -1;
        }

        double result = ArithUtil.mul(ArithUtil.mul(ArithUtil.mul(ArithUtil.sub(latestPrice, order.getBuild_price()), order.getAmount()),order.getK_amount()),flag);
        double stop;
        // A stop_loss of "0" counts as the whole deposit (factor 1). Any other value is a
        // percentage, so "20" gives 0.2.
        if (Integer.parseInt(order.getStop_loss()) == 0){
            stop = 1;
        }else{
            // 亏损结算值
            stop = ArithUtil.div(Double.parseDouble(order.getStop_loss()), 100);
        }
        // 盈利结算值
        double target = ArithUtil.div(Double.parseDouble(order.getTarget_profit()), 100);

        // For voucher orders a loss always shows as 0. Reaching the loss level (deposit × stop)
        // still triggers one reload. For example, deposit 100 and stop 0.2 put the level at -20.
        if (order.getUse_ticket() != 0) {
            if (result < 0) {
                if (result <= ArithUtil.mul(order.getTrade_deposit() * -1, stop)) {
                    if(isOrderChange){
                        isOrderChange = false;
                        getNoManualOrderList();
                    }
                }
                result = 0;
            } else {
                // Gains are capped at deposit × target. For example, deposit 100 and target 0.5
                // cap a result of 60 at 50 and trigger one reload.
                if (target != 0){
                    if (result >= ArithUtil.mul(order.getTrade_deposit() , target)) {
                        result = ArithUtil.mul(order.getTrade_deposit() , target);
                        if(isOrderChange){
                            isOrderChange = false;
                            getNoManualOrderList();
                        }
                    }
                }
            }
        } else {
            // For cash orders a loss is floored at -deposit × stop. For example, deposit 100 and
            // stop 0.2 turn -25 into -20 and trigger one reload.
            if (result < 0) {
                if (result <= ArithUtil.mul(order.getTrade_deposit() * -1, stop)) {
                    result = ArithUtil.mul(order.getTrade_deposit() * -1, stop);
                    if(isOrderChange){
                        isOrderChange = false;
                        getNoManualOrderList();
                    }
                }
            } else {
                if ((target) != 0){
                    if (result >= ArithUtil.mul(order.getTrade_deposit() , target)) {
                        result = ArithUtil.mul(order.getTrade_deposit() , target);
                        if(isOrderChange){
                            isOrderChange = false;
                            getNoManualOrderList();
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * An inner class, so it reads and updates the activity's mProList, mAdapter and isOrderChange
     * directly.
     */
    class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Globparams.TCP_PRICE_CHANGE_ACTION:
                    try {
                        // Fields are copied only for groups whose product code has a price entry.
                        // The adapter refresh and the order total below run even when the list is
                        // empty or the copy throws.
                        if(mProList.size() > 0){
                            MyApplication myApplication = (MyApplication)mContext.getApplicationContext();
                            myApplication.setPriceMap();
                            Map<String , LatestProPriceBean> map = myApplication.getPriceMap();
                            for (ProGroupBean group : mProList){
                                if(map.get(group.getPro_code()) == null){
                                    continue;
                                }
                                group.setLatest_price(map.get(group.getPro_code()).getLatest_price());
                                group.setPrice_beginning(map.get(group.getPro_code()).getPrice_beginning());
                                group.setPrice_end_lastday(map.get(group.getPro_code()).getPrice_end_lastday());
                                group.setHigh_price(map.get(group.getPro_code()).getHigh_price());
                                group.setLowwest_price(map.get(group.getPro_code()).getLowwest_price());
                                group.setDuring_type(map.get(group.getPro_code()).getDuring_type());
                                group.setUpdate_time(map.get(group.getPro_code()).getUpdate_time());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mAdapter.addAll(mProList);
                    // Re-armed before the total is recomputed, so a threshold crossed at the new
                    // price can start one reload of the open orders.
                    isOrderChange = true;
                    refreshPriceMoney();
                    break;
                default:
                    break;
            }
        }
    }


}
