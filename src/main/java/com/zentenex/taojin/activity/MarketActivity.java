/*
 * Shows one product's market screen: a latest-quote block, a buy/sell percentage bar, a one-minute
 * line chart or candlestick chart drawn by MyKView, and buttons that open order dialogs. The
 * product bean arrives as the "bean" intent extra. It is the shared state that every price source
 * updates in place, and each update then repaints the quote block through showLatestPrice.
 * Products flagged isFromFx are refreshed by a 5-second poll started in onResume and stopped in
 * onPause; all others are refreshed by price-change broadcasts handled in MyReceiver. MyKView
 * requests history through getKLineData, which keeps its callback so later pushes can redraw the
 * one-minute line.
 */
package com.zentenex.taojin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.focus.common.client.widget.ScrollingImageView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.KLineItemBean;
import com.zentenex.taojin.model.KLineListBean;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.MarketRemindModel;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.RemindListModel;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.net.api.GetKLineData;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ArithUtil;
import com.zentenex.taojin.utils.LogUtil;
import com.zentenex.taojin.utils.TimeCount;
import com.zentenex.taojin.utils.TimeUtils;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.BuildOrderDialog;
import com.zentenex.taojin.view.BuyPercentView;
import com.zentenex.taojin.view.ChartTopPop;
import com.zentenex.taojin.view.CreateOrderDialog;
import com.zentenex.taojin.view.PrompDialog;
import com.zentenex.taojin.view.PublicDialog;
import com.zentenex.taojin.view.TitleBar;
import com.zc.mychart.chart.MyChartCallBack;
import com.zc.mychart.chart.MyChartListener;
import com.zc.mychart.chart.MyKView;
import com.zc.mychart.model.KTimeType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as MyKView's data source through MyChartListener and handles every button click itself. It
 * also reacts to orientation changes by hand, swapping the portrait layout for a chart-only
 * landscape layout.
 */
public class MarketActivity extends BaseActivity implements MyChartListener, View.OnClickListener {

    private static final String TAG = MarketActivity.class.getSimpleName();

    /**
     * The product being shown. Fields such as latest price, yesterday's close, high, low and
     * trading state are overwritten by both the FX poll and the broadcast receiver, so the two
     * order dialogs always read current values from here.
     */
    private ProGroupBean mGroupBean;

    /**
     * Label formats for candle entries. Intraday periods use month-day plus hour:minute; the day
     * period uses month-day only.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);

    /**
     * 买入百分比 红绿
     */
    private BuyPercentView buy_percent;
    private LinearLayout ll_buy;
    private Button bt_buy_down;
    private Button bt_buy_up;
    private Button bt_show_order;
    private TextView mLeftText, mRightText;
    private ScrollingImageView mLeftAnimation, mRightAnimation;
    /**
     * 去交易布局
     */
    private View ll_to_trade;
    private Button bt_to_trade;
    private TitleBar tb_title;
    private TextView tv_full_screen_name;

    private TextView tv_new_price;
    private TextView tv_change_range;
    private TextView tv_open;
    private TextView tv_close;
    private TextView tv_high;
    private TextView tv_low;
    private MyKView mKView;

    private View rl_up_percent;
    private View rl_down_percent;
    private View view_line;
    private View view_bottom;
    private ImageView iv_to_horizontal;
    private View iv_to_vertical;

    /**
     * Index in mItemBeans of the one-minute slot last touched by a broadcast push. 0 means none;
     * getKLineFromAPI skips its overwrite in that case.
     */
    private int mTickPosition;
    /**
     * Time type and callback from the most recent getKLineData call. MyReceiver uses them to
     * decide whether a push should redraw the line chart and to hand the new entries back to the
     * chart.
     */
    private KTimeType mKTimeType;
    private MyChartCallBack mCallBack;
    /**
     * The last loaded K-line list. MyReceiver mutates it in place, and in the FX one-minute case
     * it has already been padded by formatMin1List.
     */
    private List<KLineItemBean> mItemBeans;

    private TimeCount mLatestPriceTimeCount;

    private CreateOrderDialog mCreateOrderDialog;
    private BuildOrderDialog mBuildOrderDialog;

    // 创建BroadcastReceiver
    private MyReceiver myReceiver;

    /**
     * Reminders from the last getMarketRemindData success. When the response has no data this is
     * an empty list, so the reminder dialog opened from the popup gets a non-null list.
     */
    List<RemindListModel> remindLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建IntentFilter
        IntentFilter intentFilter = new IntentFilter(Globparams.TCP_PRICE_CHANGE_ACTION);
        // 注册BroadcastReceiver
        myReceiver = new MyReceiver();
        // Registered before the bean is read, and unregistered in onDestroy, so pushes can arrive
        // for the whole life of the activity.
        registerReceiver(myReceiver, intentFilter);

        mGroupBean = (ProGroupBean) getIntent().getExtras().getSerializable("bean");
        if (mGroupBean != null) {
            tb_title.setTitle(mGroupBean.getPro_name());
            tv_full_screen_name.setText(mGroupBean.getPro_name());
            showLatestPrice();
            ProGroupBean.Tread tread = mGroupBean.getTread();
            if (tread != null) {
                // The server's up share (z_l) drives the bar and the labels. The left animation
                // gets weight 100 - z_l and the right gets z_l, while the left text shows z_l. For
                // example, z_l = "65" gives weights 35 and 65 and texts "65%" and "35%".
                buy_percent.setUpPercent(Integer.parseInt(mGroupBean.getTread().getZ_l()));
                mLeftAnimation.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 100 - Integer.parseInt(mGroupBean.getTread().getZ_l())));
                mRightAnimation.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Integer.parseInt(mGroupBean.getTread().getZ_l())));
                mLeftText.setText(Integer.parseInt(mGroupBean.getTread().getZ_l()) + "%");
                mRightText.setText((100 - Integer.parseInt(mGroupBean.getTread().getZ_l())) + "%");
            } else {
                // With no server share, a value from 40 to 59 is drawn: Math.random() is below 1,
                // so the cast truncates 40 + 19.99… to 59.
                int upPercent = (int) (40 + Math.random() * 20);
                buy_percent.setUpPercent(upPercent);
                mLeftAnimation.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 100 - upPercent));
                mRightAnimation.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, upPercent));
                mLeftText.setText(upPercent + "%");
                mRightText.setText((100 - upPercent) + "%");
            }


            // A product belonging to another app id shows the go-to-trade layout. This replaces
            // whatever visibility isMarketShowHide set earlier for ll_to_trade.
            if (!mGroupBean.getApp_id().equals(((MyApplication) getApplicationContext()).getAppId())) {
                //显示去交易
                ll_to_trade.setVisibility(View.VISIBLE);
            } else {
                ll_to_trade.setVisibility(View.GONE);
            }
        }
        mKView.init(this);
        // Repaints the quote block once more after the chart is initialised.
        showLatestPrice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mKView.onResume();
        // Only FX products are polled; the others are updated by MyReceiver, which ignores FX
        // products.
        if (mGroupBean.isFromFx()) {
            startPriceTimeCount();
        }
        // Refreshes the account figures of an order dialog that was left open while the activity
        // was paused.
        if (mCreateOrderDialog.getVisibility() == View.VISIBLE) {
            mCreateOrderDialog.getAccountInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mKView.onPause();
        // Stops the poll so no price requests run while the screen is hidden; onResume starts a
        // fresh one.
        stopPriceTimeCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 卸载BroadcastReceiver
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_market;
    }

    @Override
    protected void findViews() {
        iv_to_horizontal = (ImageView) findViewById(R.id.iv_to_horizontal);
        iv_to_vertical = findViewById(R.id.iv_to_vertical);
        ll_to_trade = findViewById(R.id.ll_to_trade);
        rl_up_percent = findViewById(R.id.rl_up_percent);
        rl_down_percent = findViewById(R.id.rl_down_percent);
        view_line = findViewById(R.id.view_line);
        view_bottom = findViewById(R.id.view_bottom);
        tb_title = (TitleBar) findViewById(R.id.tb_title);
        tv_full_screen_name = (TextView) findViewById(R.id.tv_full_screen_name);
        tv_new_price = (TextView) findViewById(R.id.tv_new_price);
        tv_change_range = (TextView) findViewById(R.id.tv_change_range);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_high = (TextView) findViewById(R.id.tv_high);
        tv_low = (TextView) findViewById(R.id.tv_low);
        bt_buy_up = (Button) findViewById(R.id.bt_buy_up);
        bt_buy_down = (Button) findViewById(R.id.bt_buy_down);
        bt_show_order = (Button) findViewById(R.id.bt_show_order);

        bt_to_trade = (Button) findViewById(R.id.bt_to_trade);
        buy_percent = (BuyPercentView) findViewById(R.id.buy_percent);
        ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
        mLeftText = (TextView) findViewById(R.id.tv_buy_up_count);
        mRightText = (TextView) findViewById(R.id.tv_buy_down_count);
        mLeftAnimation = (ScrollingImageView) findViewById(R.id.buy_percent_left_animation);
        mRightAnimation = (ScrollingImageView) findViewById(R.id.buy_percent_right_animation);

        mKView = (MyKView) findViewById(R.id.mKView);
        mCreateOrderDialog = (CreateOrderDialog) findViewById(R.id.dialog_create_order);

        // Runs as soon as the views are bound, so a stored preference can hide both the buy row
        // and the go-to-trade layout.
        isMarketShowHide();
    }

    /**
     * 控制买入卖出显示与隐藏 去交易的显示与隐藏
     */
    private void isMarketShowHide() {

        // The preference switches the buy buttons and the go-to-trade layout together; onCreate
        // may later change ll_to_trade again, depending on the product's app id.
        if (PreferenceTools.getMarketShow(MarketActivity.this)) {
            ll_buy.setVisibility(View.VISIBLE);
            ll_to_trade.setVisibility(View.VISIBLE);
        } else {
            ll_buy.setVisibility(View.GONE);
            ll_to_trade.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListensers() {
        bt_buy_up.setOnClickListener(this);
        bt_buy_down.setOnClickListener(this);
        bt_show_order.setOnClickListener(this);
        bt_to_trade.setOnClickListener(this);
        iv_to_horizontal.setOnClickListener(this);
        iv_to_vertical.setOnClickListener(this);
    }


    @Override
    protected int getStatusBarColor() {
        return R.color.mychart_background;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Landscape is not entered directly here. A checked login loads reminders, and their
            // popup offers the landscape switch as item 1.
            case R.id.iv_to_horizontal://横屏
                if (checkLogin())
                    return;
                getMarketRemindData();

                break;
            case R.id.bt_buy_up:
                if (checkLogin())
                    break;
                // Buy-up and buy-down open an immediate order (isHang 0) with trade type 1 or 2.
                // The show-order button opens a pending order (isHang 1) with trade type 1. Each
                // one first fetches the account through getAccountInfo.
                mGroupBean.setIsHang(0);
                getAccountInfo(1);
                break;
            case R.id.bt_buy_down:
                if (checkLogin())
                    break;
                mGroupBean.setIsHang(0);
                getAccountInfo(2);
                break;
            case R.id.bt_show_order:
                if (checkLogin())
                    break;
                mGroupBean.setIsHang(1);
                getAccountInfo(1);
                break;
            case R.id.bt_to_trade:
                // The activity closes first, then asks any listener of GO_TO_TRADE_ACTION to
                // switch to trading.
                finish();
                sendBroadcast(new Intent(Globparams.GO_TO_TRADE_ACTION));
                break;
            case R.id.iv_to_vertical://竖屏
                // isScreenVertical is kept current by onConfigurationChanged, so the portrait
                // request is only made while in landscape.
                if (!isScreenVertical) {
                    //切换为竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    @Override
    public void getKLineData(KTimeType timeType, MyChartCallBack callBack) {
        // Each chart period maps to a numeric type for the product API and a period name for the
        // FX API. Only the loader that matches isFromFx uses its value. A period not listed leaves
        // 0 and "".
        int apiType = 0;
        String fxType = "";
        // Saved so that MyReceiver can push redrawn one-minute entries through the same callback
        // later.
        mCallBack = callBack;
        mKTimeType = timeType;

        switch (timeType) {
            case MIN1:
                apiType = 99;
                fxType = "min1";
                break;
            case MIN5:
                apiType = 2;
                fxType = "min5";
                break;
            case MIN15:
                apiType = 3;
                fxType = "min15";
                break;
            case MIN30:
                apiType = 4;
                fxType = "min30";
                break;
            case HOUR:
                apiType = 5;
                fxType = "min60";
                break;
            case DAY:
                apiType = 8;
                fxType = "day";
                break;
        }
        // With no bean, nothing is requested and the callback is never answered.
        if (mGroupBean != null) {
            if (mGroupBean.isFromFx()) {
                getKLineFromFx(timeType, fxType, callBack);
            } else {
                getKLineFromAPI(timeType, apiType, callBack);
            }
        }
    }

    /**
     * Loads price reminders for the current product, then shows the chart-top popup anchored on
     * the landscape button with the reminder count. A failed call does nothing.
     */
    private void getMarketRemindData() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mGroupBean != null) {
                jsonObject.put("pro_code", mGroupBean.getPro_code());
            }

            new UserAction(this).getMarketRemindData(jsonObject, new BaseNetCallBack<MarketRemindModel>() {
                @Override
                public void onSuccess(MarketRemindModel marketRemindModel) {

                    // Only a "success" message counts. Any other message shows the service-failure
                    // toast and opens no popup.
                    if (marketRemindModel != null && "success".equals(marketRemindModel.getResponse().getMessage())) {

                        if (marketRemindModel.getResponse().getData() != null) {
                            remindLists = marketRemindModel.getResponse().getData().getList();
                            PublicDialog.ChartTopPop(MarketActivity.this, remindLists.size(), iv_to_horizontal, popItemListener);
                        } else {
                            remindLists = new ArrayList<RemindListModel>();
                            PublicDialog.ChartTopPop(MarketActivity.this, 0, iv_to_horizontal, popItemListener);

                        }
                    } else {
                        ToastUtil.showToast(mContext, getResources().getString(R.string.servicefaile));
                    }


                }

                @Override
                public void onFailure(String msg, NetBase.ErrorType errorType, int errcode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Popup items: 0 opens the reminder dialog with the cached list, 1 requests landscape (only
     * from portrait), and 2 opens the feature explanation web page.
     */
    ChartTopPop.ItemClickListener popItemListener = new ChartTopPop.ItemClickListener() {
        @Override
        public void itemClick(int postion) {
            switch (postion) {
                case 0:
                    PublicDialog.marketRemindDialog(MarketActivity.this, mGroupBean,remindLists);
                    break;
                case 1: //切换为横屏
                    if (isScreenVertical) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
                case 2:
                    Bundle bundle = new Bundle();
                    bundle.putString("url", NetConstantValue.geHangRemindWebViewUrl());
                    bundle.putString("title", "功能说明");
                    gotoActivity(MarketActivity.this, WebViewActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * Fills the quote block from mGroupBean and picks red for a rise or no change, green for a
     * fall. The change is latest minus yesterday's close, and the proportion is change × 100
     * divided by yesterday's close. For example, latest 105 and close 100 give "+5.0    +5.0%" in
     * red.
     */
    private void showLatestPrice() {
        tv_new_price.setText(formatPrice(mGroupBean.getLatest_price(), 8));

        double currentChangeValue = ArithUtil.sub(mGroupBean.getLatest_price(), mGroupBean.getPrice_end_lastday());
        double currentChangeProportion = 0;
        // With yesterday's close at 0 the division is skipped and the proportion stays 0.
        if (mGroupBean.getPrice_end_lastday() != 0)
            currentChangeProportion = ArithUtil.div(ArithUtil.mul(currentChangeValue, 100), mGroupBean.getPrice_end_lastday(), 2);
        // Zero change counts as a rise, gets the red color and a "+" sign.
        if (currentChangeValue >= 0) {
            //涨
            tv_change_range.setTextColor(ContextCompat.getColor(this, R.color.mychart_text_red));
            tv_new_price.setTextColor(ContextCompat.getColor(this, R.color.mychart_text_red));
            tv_change_range.setText("+" + currentChangeValue + "    +" + currentChangeProportion + "%");
        } else {
            //跌
            tv_change_range.setTextColor(ContextCompat.getColor(this, R.color.mychart_text_green));
            tv_new_price.setTextColor(ContextCompat.getColor(this, R.color.mychart_text_green));
            tv_change_range.setText(currentChangeValue + "     " + currentChangeProportion + "%");
        }

        // The four labels are each two characters long, which getSpanText relies on to color only
        // the label.
        tv_open.setText(getSpanText("今开 " + formatPrice(mGroupBean.getPrice_beginning(), 6)));
        tv_close.setText(getSpanText("昨收 " + formatPrice(mGroupBean.getPrice_end_lastday(), 6)));
        tv_high.setText(getSpanText("最高 " + formatPrice(mGroupBean.getHigh_price(), 6)));
        tv_low.setText(getSpanText("最低 " + formatPrice(mGroupBean.getLowwest_price(), 6)));

    }

    /**
     * Truncates rather than rounds. Double's string form is cut to length characters and a
     * dangling point is dropped. For example, 1234.5678 with 6 gives "1234.5", and 123456.7 with 6
     * gives "123456." and then "123456". Shorter strings pass through unchanged.
     */
    private String formatPrice(double price, int length) {
        String textStr = price + "";
        if (textStr.length() > length) {
            textStr = textStr.substring(0, length);
            if (textStr.endsWith(".")) {
                textStr = textStr.substring(0, textStr.length() - 1);
            }
        }

        return textStr;
    }

    private void startPriceTimeCount() {
        // Stopping first means a repeated onResume never leaves two pollers running.
        stopPriceTimeCount();
        // Built with a total of Long.MAX_VALUE and a 5000 ms interval. Each tick fetches the FX
        // quote, and ticking continues until stopPriceTimeCount is called.
        mLatestPriceTimeCount = new TimeCount(Long.MAX_VALUE, 1000 * 5) {
            @Override
            public void onTick(long millisUntilFinished) {
                getFxGroupBean();
            }

        };
        mLatestPriceTimeCount.start();
    }

    private void stopPriceTimeCount() {
        if (mLatestPriceTimeCount != null) {
            mLatestPriceTimeCount.finishTimeCount();
        }
    }

    /**
     * Polls the FX quote for this app id and product code, and copies the quote fields into
     * mGroupBean before repainting. Failures and malformed responses leave the previous values on
     * screen.
     */
    private void getFxGroupBean() {
        try {
            GetKLineData getKLine = new GetKLineData(mContext);
            JSONObject jsonObject = new JSONObject();
            getKLine.getFxPriceData(mGroupBean.getApp_id(), mGroupBean.getPro_code(), jsonObject, false, new BaseNetCallBack<ProGroupBean>() {
                @Override
                public void onSuccess(ProGroupBean proGroupBean) {
                    try {
                        // A latest price of 0 in the response is replaced by its last field.
                        // During_type is not copied here, unlike in MyReceiver.
                        mGroupBean.setLatest_price(proGroupBean.getLatest_price() == 0 ? proGroupBean.getLast() : proGroupBean.getLatest_price());
                        mGroupBean.setPrice_beginning(proGroupBean.getPrice_beginning());
                        mGroupBean.setPrice_end_lastday(proGroupBean.getPrice_end_lastday());
                        mGroupBean.setHigh_price(proGroupBean.getHigh_price());
                        mGroupBean.setLowwest_price(proGroupBean.getLowwest_price());
                        mGroupBean.setUpdate_time(proGroupBean.getUpdate_time());

                        showLatestPrice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String msg, NetBase.ErrorType errorType, int errcode) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads history from the product API using the first goods entry's id and the numeric period
     * type. The one-minute period is answered as line entries with yesterday's close, high and
     * low; the others are answered as candles. Any exception thrown while building or sending the
     * request reports failure for this period.
     */
    private void getKLineFromAPI(final KTimeType timeType, int type, final MyChartCallBack callBack) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goods_id", mGroupBean.getGoods_list().get(0).getGoods_id());
            jsonObject.put("type", type);

            GetKLineData getKLine = new GetKLineData(mContext);
            getKLine.getKLineData(jsonObject, false, new BaseNetCallBack<KLineListBean>() {
                @Override
                public void onSuccess(KLineListBean klineListBean) {
                    mItemBeans = klineListBean.getResponse().getData().getList();
                    // In the one-minute list, the slot last matched by a broadcast gets the
                    // current latest price, so a reload does not undo a pushed tick.
                    if (timeType == KTimeType.MIN1) {
                        // 用最新价覆盖当前时刻的价格
                        if (mTickPosition != 0 && mTickPosition < mItemBeans.size())
                            mItemBeans.get(mTickPosition).setNow(String.valueOf(mGroupBean.getLatest_price()));
                        float close = 0;
                        float high = 0;
                        float low = 0;
                        // Yesterday's close, high and low are passed with the line entries,
                        // presumably for the chart's scale and reference line; they fall back to 0
                        // without a bean.
                        if (mGroupBean != null) {
                            close = (float) mGroupBean.getPrice_end_lastday();
                            high = (float) mGroupBean.getHigh_price();
                            low = (float) mGroupBean.getLowwest_price();
                        }
                        callBack.onSuccess(generateEntries(mItemBeans), close, high, low);
                    } else {

                        callBack.onSuccess(generateCandleEntries(mItemBeans, timeType), timeType);
                    }
                }

                @Override
                public void onFailure(String msg, NetBase.ErrorType errorType, int errcode) {
                    callBack.onfailed(timeType);
                }
            });

        } catch (Exception e) {
            callBack.onfailed(timeType);
            e.printStackTrace();
        }

    }

    /**
     * Loads history from the FX API by app id, product code and period name. FX items carry only
     * close, so each item's now is set from it before charting. The one-minute list is also padded
     * to a fixed session end.
     */
    private void getKLineFromFx(final KTimeType timeType, String type, final MyChartCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {

            GetKLineData getKLine = new GetKLineData(mContext);
            getKLine.getFxKLineData(mGroupBean.getApp_id(), mGroupBean.getPro_code(), type, jsonObject, false, new BaseNetCallBack<KLineListBean>() {
                @Override
                public void onSuccess(KLineListBean klineListBean) {
                    mItemBeans = klineListBean.getResponse().getData().getList();
                    // Iterates the same list object stored in mItemBeans, so the now values are
                    // set on the cached items too.
                    for (KLineItemBean itemBean : klineListBean.getResponse().getData().getList()) {
                        itemBean.setNow(itemBean.getClose());
                    }
                    if (timeType == KTimeType.MIN1) {
                        float close = 0;
                        float high = 0;
                        float low = 0;
                        if (mGroupBean != null) {
                            close = (float) mGroupBean.getPrice_end_lastday();
                            high = (float) mGroupBean.getHigh_price();
                            low = (float) mGroupBean.getLowwest_price();
                        }
                        // Must run before generateEntries, because it rewrites every time into an
                        // HH:mm label and appends the empty future slots.
                        formatMin1List(mItemBeans);
                        callBack.onSuccess(generateEntries(mItemBeans), close, high, low);
                    } else {

                        callBack.onSuccess(generateCandleEntries(mItemBeans, timeType), timeType);
                    }
                }

                @Override
                public void onFailure(String msg, NetBase.ErrorType errorType, int errcode) {
                    callBack.onfailed(timeType);
                }
            });

        } catch (Exception e) {
            callBack.onfailed(timeType);
            e.printStackTrace();
        }

    }

    /**
     * X is the list index and y is the parsed now value, with the time kept as entry data. Padded
     * slots have now "0". A now that is not a number throws NumberFormatException.
     */
    private List<Entry> generateEntries(List<KLineItemBean> KLineBeans) {
        List<Entry> entries = new ArrayList<>();
        for (int index = 0; index < KLineBeans.size(); index++) {
            KLineItemBean itemBean = KLineBeans.get(index);
            float now = Float.parseFloat(itemBean.getNow());
            entries.add(new Entry(index, now, itemBean.getTime()));
        }
        return entries;
    }

    /**
     * Items with an empty time are skipped, and index advances only for kept items, so x stays
     * contiguous. Times are parsed as epoch milliseconds. CandleEntry takes high, low, open, close
     * in that order.
     */
    private List<CandleEntry> generateCandleEntries(List<KLineItemBean> KLineBeans, KTimeType timeType) {
        List<CandleEntry> entries = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < KLineBeans.size(); i++) {
            KLineItemBean itemBean = KLineBeans.get(i);
            if (!"".equals(itemBean.getTime())) {
                String time = "";
                if (timeType == KTimeType.DAY) {
                    time = dateFormat.format(new Date(Long.parseLong(itemBean.getTime())));
                } else {
                    time = timeFormat.format(new Date(Long.parseLong(itemBean.getTime())));
                }
                entries.add(new CandleEntry(index++, Float.parseFloat(itemBean.getHigh()), Float.parseFloat(itemBean.getLow()), Float.parseFloat(itemBean.getOpen()), Float.parseFloat(itemBean.getClose()), time));
            }
        }
        return entries;
    }

    /**
     * Expects a non-empty list of epoch times, given in seconds or milliseconds, and rewrites them
     * in place. Each time becomes an HH:mm label, and placeholder slots with now "0" are then
     * appended every 5 minutes up to 04:00.
     */
    private void formatMin1List(List<KLineItemBean> formatList) {
        boolean isToday;
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        // A 10-digit timestamp is taken as seconds and scaled to milliseconds, so both units
        // compare correctly below.
        long firstTime = Long.parseLong(formatList.get(0).getTime(), 10);
        long lastTime = Long.parseLong(formatList.get(formatList.size() - 1).getTime(), 10);
        if (String.valueOf(firstTime).length() == 10) {
            firstTime = firstTime * 1000;
        }
        if (String.valueOf(lastTime).length() == 10) {
            lastTime = lastTime * 1000;
        }

        String firstDay = dayFormat.format(new Date(firstTime));
        String lastDay = dayFormat.format(new Date(lastTime));

        // Only the day of month is compared, so first and last items on the same day-of-month
        // count as the same day.
        isToday = firstDay.equals(lastDay);
        long value = 0;
        for (int i = 0, j = formatList.size(); i < j; i++) {
            KLineItemBean itemBean = formatList.get(i);
            SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
            value = Long.parseLong(itemBean.getTime(), 10);

            if (String.valueOf(value).length() == 10) {
                value = value * 1000;
            }

            Date d = new Date(value);
            formatList.get(i).setTime(hourMinuteFormat.format(d));
        }

        // Relies on the HH:mm label just written: characters 0–1 are the hour and characters from
        // 3 on are the minute.
        String lastLabel = formatList.get(formatList.size() - 1).getTime();
        int lastHour = Integer.parseInt(lastLabel.substring(0, 2));
        int lastMinute = Integer.parseInt(lastLabel.substring(3));
        int hourLength;
        // The 28 stands for 24 + 4, so a same-day list is padded past midnight to 04:00, and a
        // list already past midnight is padded only up to 04:00. If the last hour is 4 or later on
        // a different day, the count is 0 or below and nothing is added.
        if (isToday) {
            hourLength = 28 - lastHour;
        } else {
            hourLength = 4 - lastHour;
        }

        // For example, a same-day last label of 22:40 gives hourLength 6. The first pass adds (60
        // - 40) / 5 = 4 slots: 22:45, 22:50, 22:55 and 23:00. Later passes each add 12 slots,
        // 23:05 through 00:00 and on to 04:00.
        for (int i = 0; i < hourLength; i++) {
            for (int j = 0; j < (60 - lastMinute) / 5; j++) {
                KLineItemBean itemBean = new KLineItemBean();
                String minuteText = "";
                String hourText = "";
                int minute = lastMinute + (5 * (j + 1));
                int hour = lastHour + i;
                // Minute 60 is written as 00 of the next hour, so each hour ends on its full-hour
                // label.
                if (minute == 60) {
                    minuteText = "00";
                    hour++;
                } else if (minute < 10) {
                    minuteText = "0" + minute;
                } else {
                    minuteText = "" + minute;
                }

                // Wraps past midnight: hour 24 becomes 00 and 27 becomes 03.
                if (hour > 23) {
                    hour = hour - 24;
                }
                if (hour < 10) {
                    hourText = "0" + hour;
                } else {
                    hourText = "" + hour;
                }

                itemBean.setTime(hourText + ":" + minuteText);
                itemBean.setNow("0");
                formatList.add(itemBean);
            }
            // Only the first hour starts from the last real minute; every following hour is filled
            // from :05 to :00.
            lastMinute = 0;
        }
    }

    /**
     * Colors characters 0–1 with the fixed color, leaving the price after the label in the view's
     * own color. The text must be at least two characters long.
     */
    private SpannableString getSpanText(String text) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF798799"));
        spannableString.setSpan(foregroundColorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    /**
     * Returns true when the trade action must stop. A product from another app shows the
     * go-to-trade layout, a trading state of 0 shows the closed-market dialog, and a logged-out
     * user is logged out. An exception in the checks returns false.
     */
    private boolean checkLogin() {
        try {
            if (!mGroupBean.getApp_id().equals(((MyApplication) getApplicationContext()).getAppId())) {
                //显示去交易
                ll_to_trade.setVisibility(View.VISIBLE);
                return true;
            }
            if (mGroupBean != null && mGroupBean.getDuring_type() == 0) {
                showErrorDialog();
                return true;
            }
            if (!UserUtil.getIsLogin(mContext)) {
                myApplication.logout(mContext);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void showErrorDialog() {
        // Shows the closed-market prompt. Confirming opens the trading-hours web page for this app
        // id; cancelling only closes the prompt.
        final PrompDialog dialog = new PrompDialog(mContext, "已休市", null, "");
        dialog.setListener(new PrompDialog.PrompDialogListener() {

            @Override
            public void onConfirm() {
                Bundle bundle = new Bundle();
                bundle.putString("url", NetConstantValue.getTradeHelpUrl() + "type=2&app_id=" + myApplication.getAppId());
                bundle.putString("title", "交易时间");
                gotoActivity(mContext, WebViewActivity.class, bundle);

                dialog.cancel();

            }

            @Override
            public void onCancel() {
            }

        });
        dialog.show();
    }

    /**
     * Fetches the account, stores the available balance, and opens the order dialog for the given
     * trade type (1 or 2) with the bean's isHang already set by onClick. The dialog is kept so
     * MyReceiver can notify it of price changes. A failed fetch does nothing.
     */
    private void getAccountInfo(final int tradetype) {

        UserAction userAction = new UserAction(this.mContext);
        userAction.getAccountInfo(new JSONObject(), true, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean accountBean) {
                UserUtil.setAvailableBalance(mContext, accountBean.getResponse().getData().getAvailable_balance());
                if (mGroupBean != null) {
                    mBuildOrderDialog = new BuildOrderDialog();
                    mBuildOrderDialog.buildOrderCreateDialog(MarketActivity.this, mGroupBean, accountBean, tradetype).setCancelable(true);
                }
            }

            @Override
            public void onFailure(String msg, NetBase.ErrorType errorType, int errcode) {
            }
        });

    }

    /**
     * Read by onClick, the popup listener and onKeyDown to decide which orientation request to
     * make.
     */
    private boolean isScreenVertical = true; // onConfigurationChanged有用到。当前屏幕为竖屏

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape leaves a chart-only view. The title, percentage bar, animations, dividers and
        // landscape button are hidden, and the portrait button and full-screen name are shown. An
        // open order dialog is dismissed first.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.d("ret", "当前屏幕为横屏");
            isScreenVertical = false;
            if (mCreateOrderDialog.getVisibility() == View.VISIBLE) {
                mCreateOrderDialog.dismiss();
            }

            tb_title.setVisibility(View.GONE);
            rl_up_percent.setVisibility(View.GONE);
            rl_down_percent.setVisibility(View.GONE);
            buy_percent.setVisibility(View.GONE);
            mLeftAnimation.setVisibility(View.GONE);
            mRightAnimation.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            view_bottom.setVisibility(View.GONE);
            iv_to_horizontal.setVisibility(View.GONE);
            iv_to_vertical.setVisibility(View.VISIBLE);
            tv_full_screen_name.setVisibility(View.VISIBLE);
        } else {
            LogUtil.d("ret", "当前屏幕为竖屏");
            // Portrait restores exactly the views hidden for landscape and hides the
            // landscape-only ones again.
            isScreenVertical = true;
            tb_title.setVisibility(View.VISIBLE);
            rl_up_percent.setVisibility(View.VISIBLE);
            rl_down_percent.setVisibility(View.VISIBLE);
            buy_percent.setVisibility(View.VISIBLE);
            mLeftAnimation.setVisibility(View.VISIBLE);
            mRightAnimation.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            view_bottom.setVisibility(View.VISIBLE);
            iv_to_horizontal.setVisibility(View.VISIBLE);
            iv_to_vertical.setVisibility(View.GONE);
            tv_full_screen_name.setVisibility(View.GONE);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes an open order dialog, then leaves landscape. Only when neither applies
        // does it fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCreateOrderDialog.getVisibility() == View.VISIBLE) {
                mCreateOrderDialog.dismiss();
                return true;
            }
            if (!isScreenVertical) {
                //切换为竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //自定义一个广播接收器，运行在主线程中
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Handles pushed prices for non-FX products only. It reloads the application price
                // map, copies this product's quote into mGroupBean, moves the matching chart slot
                // to the new price, then updates any open order dialogs and the quote block.
                case Globparams.TCP_PRICE_CHANGE_ACTION:
                    if (mGroupBean != null && !mGroupBean.isFromFx()) {
                        try {
                            MyApplication app = (MyApplication) mContext.getApplicationContext();
                            app.setPriceMap();
                            // Looks up this product in the price map by product code; a missing
                            // entry throws here and is caught below, leaving the chart unchanged.
                            LatestProPriceBean bean = app.getPriceMap().get(mGroupBean.getPro_code());

                            mGroupBean.setLatest_price(bean.getLatest_price());
                            mGroupBean.setDuring_type(bean.getDuring_type());
                            mGroupBean.setPrice_beginning(bean.getPrice_beginning());
                            mGroupBean.setPrice_end_lastday(bean.getPrice_end_lastday());
                            mGroupBean.setHigh_price(bean.getHigh_price());
                            mGroupBean.setLowwest_price(bean.getLowwest_price());
                            mGroupBean.setUpdate_time(bean.getUpdate_time());

                            if (mItemBeans != null) {
                                // The update time is in seconds, so "000" is appended to form
                                // milliseconds before it is turned into the same label format the
                                // chart items use.
                                String tempDate = TimeUtils.getTime(Long.parseLong(bean.getUpdate_time() + "000"));// 用Tcp推送来刷新曲线
                                for (int i = 0; i < mItemBeans.size(); i++) {
                                    if (mItemBeans.get(i).getTime().equals(tempDate)) {
                                        // Remembered, from a one-minute list only, so that a
                                        // later one-minute reload from the API can overwrite the
                                        // same slot with the latest price.
                                        mTickPosition = mKTimeType == KTimeType.MIN1 ? i : 0;
                                        // Changes the cached item in all periods, but only the
                                        // one-minute chart is redrawn from it.
                                        mItemBeans.get(i).setNow(String.valueOf(bean.getLatest_price()));
                                        if (mKTimeType == KTimeType.MIN1) {
                                            float close = 0;
                                            float high = 0;
                                            float low = 0;
                                            if (mGroupBean != null) {
                                                close = (float) mGroupBean.getPrice_end_lastday();
                                                high = (float) mGroupBean.getHigh_price();
                                                low = (float) mGroupBean.getLowwest_price();
                                            }
                                            mCallBack.onSuccess(generateEntries(mItemBeans), close, high, low);
                                        }
                                        break;
                                    }
                                }
                            }
                            if (mCreateOrderDialog.getVisibility() == View.VISIBLE) {
                                mCreateOrderDialog.setNewPrice(bean.getLatest_price());
                            }
                            if (mBuildOrderDialog != null) {
                                mBuildOrderDialog.onPriceChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block, so the quote block is repainted even if a step
                        // above threw.
                        showLatestPrice();
                    }
                    break;

                default:
                    break;
            }
        }

    }

}
