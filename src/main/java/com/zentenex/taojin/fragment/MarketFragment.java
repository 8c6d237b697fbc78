/*
 * Shows a quote screen: a horizontal strip of market tabs above a pull-to-refresh list of product
 * quotes for the selected tab. Tabs come from a server app list followed by seven fixed entries
 * flagged as fx. Choosing a tab sets mAppid and isFromFx, and getMarketList branches on them.
 * Non-fx tabs load their rows once, either the server list for that id or, for id "0", the user's
 * own list, and then update prices in place from the application's price map when a price-change
 * broadcast arrives. Fx tabs are re-fetched every five seconds by a TimeCount poller, which is
 * stopped when the fragment is hidden, paused or destroyed, or when a non-fx tab loads.
 */
package com.zentenex.taojin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.MarketActivity;
import com.zentenex.taojin.activity.SetMyMarketActivity;
import com.zentenex.taojin.adapter.HoriaontalAppListAdapter;
import com.zentenex.taojin.adapter.MarketListAdapter;
import com.zentenex.taojin.base.BaseFragment;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.AppInfoBean;
import com.zentenex.taojin.model.FxGroupBean;
import com.zentenex.taojin.model.FxGroupListBean;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ResAppListBean;
import com.zentenex.taojin.model.ResProGroupListBean;
import com.zentenex.taojin.net.api.GoodsAction;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.GsonUtil;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.TimeCount;
import com.zentenex.taojin.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情界面
 */
public class MarketFragment extends BaseFragment implements MarketListAdapter.MarketListener {
    private final static String TAG = MarketFragment.class.getSimpleName();
    private HorizontalListView lv_app_list;
    private PullToRefreshListView lv_market_list;
    /**
     * Set from setUserVisibleHint and paired with isResume, so refreshes and broadcast updates
     * happen only when the page is both shown and resumed.
     */
    private boolean isVisible;
    private List<AppInfoBean> mAppList = new ArrayList<>();
    private List<ProGroupBean> marketList = new ArrayList<>();
    /**
     * Selected tab id; it is empty until the first app list arrives, and "0" selects the user's
     * own list in getMarketList.
     */
    private String mAppid = "";
    /**
     * Whether the selected tab is polled from the fx source rather than loaded once and then
     * updated by broadcasts.
     */
    private boolean isFromFx;
    private Handler mHandler = new Handler();
    private MarketListAdapter marketListAdapter;
    private HoriaontalAppListAdapter mAdapter;
    /**
     * Passed unchanged with every fx request; nothing in this class reassigns it.
     */
    private long timestamp = 9999999999L;
    /**
     * JSON array of the server app entries only, built before the fixed fx entries are appended;
     * it is handed to SetMyMarketActivity.
     */
    private String mAppListJson;
    private boolean isResume;
    private MyReceiver myReceiver;
    /**
     * Active fx poller, or null when none runs; stopTime ends and clears it, so at most one poller
     * exists.
     */
    private TimeCount mTimeCount;
    /**
     * Poll interval for fx tabs, in milliseconds.
     */
    private final long TIMECOUNT = 5000L;

    @Override
    protected void initVariable() {
        // Uses lv_market_list and lv_app_list, so findViews must already have filled them. The
        // receiver registered here is removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Globparams.TCP_PRICE_CHANGE_ACTION);
        myReceiver = new MyReceiver();
        mContext.registerReceiver(myReceiver, intentFilter);
        marketListAdapter = new MarketListAdapter(mContext, marketList, this);
        lv_market_list.setAdapter(marketListAdapter);
        mAdapter = new HoriaontalAppListAdapter(mContext, mAppList);
        lv_app_list.setAdapter(mAdapter);
        mAdapter.setOnClickItemListener(new HoriaontalAppListAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(int position) {
                // isFromFx is set before getMarketList because that call chooses between the fx
                // poller and a one-time load.
                mAdapter.setPositionAdapter(position);
                mAppid = mAppList.get(position).getApp_id();
                mAdapter.setAppId(mAppid);
                mAdapter.notifyDataSetChanged();
                isFromFx = mAppList.get(position).isFromFx();
                getMarketList();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            // If the fragment is not yet resumed, onResume does the refresh instead, so only one
            // of the two paths triggers it.
            if (isResume) {
                refreshData();
                MobclickAgent.onEvent(mContext, "market");
            }
        } else {
            // Hiding the page stops fx polling; non-fx rows stay, but broadcasts are ignored until
            // the page is shown again.
            stopTime();
            isVisible = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (isVisible) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTime();
        isResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the poller, then removes the receiver registered in initVariable so it does not
        // outlive the fragment.
        stopTime();
        if (myReceiver != null) {
            mContext.unregisterReceiver(myReceiver);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_market;
    }

    @Override
    protected void findViews(View view) {
        lv_app_list = (HorizontalListView) view.findViewById(R.id.lv_app_list);
        lv_market_list = (PullToRefreshListView) view.findViewById(R.id.lv_market_list);
    }

    @Override
    protected void setListensers() {
        lv_market_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(mContext, "Kline");
                Bundle bundle = new Bundle();
                // The pull-to-refresh list counts its header as position 0, so row position 1 maps
                // to marketList index 0.
                bundle.putSerializable("bean", marketList.get(position - 1));
                String appName = ((MyApplication) mContext.getApplicationContext()).getAppName();
                bundle.putString("name", appName);
                gotoActivity(mContext, MarketActivity.class, bundle);
            }
        });
        //下拉刷新
        lv_market_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no tabs there is no id to query, so the app list is loaded first and then
                // loads the quotes. Otherwise the current tab is reloaded, which for an fx tab
                // restarts the poller.
                if (mAppList.size() == 0) {
                    getAppList();
                } else {
                    getMarketList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Ends any pull spinner still showing before choosing what to load.
        completeRefresh();
        // Loads only what is missing: apps first, then quotes. Once both exist it just refreshes
        // prices, either by restarting the fx poller or by reading the price map for other tabs.
        if (mAppList.size() == 0) {
            getAppList();
        } else if (marketList.size() == 0) {
            getMarketList();
        } else {
            if (isFromFx) {
                repeatPullKData();
            } else {
                refreshPrice();
            }
        }
    }

    private void getAppList() {
        TradeAction tradeAction = new TradeAction(mContext);
        JSONObject params = new JSONObject();
        tradeAction.getAppList(params, new BaseNetCallBack<ResAppListBean>() {
            @Override
            public void onSuccess(ResAppListBean bean) {
                mAppList.clear();
                // Replaces the tabs wholesale, so a repeated load does not duplicate entries.
                mAppList.addAll(bean.getResponse().getData().getList());
                JSONArray arrayApp = new JSONArray();
                for (AppInfoBean mAppInfoBean : mAppList) {
                    try {
                        JSONObject jsonObject = new JSONObject(GsonUtil.bean2json(mAppInfoBean));
                        arrayApp.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Serialized before addAppInfo, so the fixed fx entries are not part of this JSON;
                // an entry that fails to convert is skipped.
                mAppListJson = arrayApp.toString();
                addAppInfo();
                // Keeps a tab chosen earlier across reloads; only the first load picks the list's
                // first entry.
                if ("".equals(mAppid)) {
                    mAppid = mAppList.get(0).getApp_id();
                    mAdapter.setAppId(mAppid);
                }
                mAdapter.notifyDataSetChanged();
                getMarketList();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                // The tabs stay as they were; only the spinner is stopped.
                completeRefresh();
            }
        });
    }

    /**
     * Appends seven fixed tabs after the server entries, each flagged fromFx so choosing it starts
     * polling; their app ids are what getFxData sends.
     */
    private void addAppInfo() {
        AppInfoBean appInfoBean = new AppInfoBean();
        appInfoBean.setName("国际黄金");
        appInfoBean.setApp_id("WGJS");
        appInfoBean.setFromFx(true);
        mAppList.add(appInfoBean);

        appInfoBean = new AppInfoBean();
        appInfoBean.setName("美国原油");
        appInfoBean.setFromFx(true);
        appInfoBean.setApp_id("NYMEX");
        mAppList.add(appInfoBean);

        appInfoBean = new AppInfoBean();
        appInfoBean.setName("上海期货");
        appInfoBean.setFromFx(true);
        appInfoBean.setApp_id("SHFE");
        mAppList.add(appInfoBean);

        appInfoBean = new AppInfoBean();
        appInfoBean.setName("全球股指");
        appInfoBean.setFromFx(true);
        appInfoBean.setApp_id("GJZS");
        mAppList.add(appInfoBean);

        appInfoBean = new AppInfoBean();
        appInfoBean.setName("外汇");
        appInfoBean.setApp_id("WH");
        appInfoBean.setFromFx(true);
        mAppList.add(appInfoBean);

        appInfoBean = new AppInfoBean();
        appInfoBean.setName("LME金属");
        appInfoBean.setFromFx(true);
        appInfoBean.setApp_id("LME");
        mAppList.add(appInfoBean);

        appInfoBean = new AppInfoBean();
        appInfoBean.setName("深石油");
        appInfoBean.setFromFx(true);
        appInfoBean.setApp_id("SZPEC");
        mAppList.add(appInfoBean);
    }

    /**
     * 获取交易行情报价
     */
    private void getMarketList() {
        if (isFromFx) {
            repeatPullKData();
        } else {
            // Stops any fx poller left from a previous tab; otherwise it would keep sending
            // requests for a tab that is no longer shown.
            stopTime();
            if ("0".equals(mAppid)) {//自选列表
                getMyMarket();
            } else {
                try {
                    GoodsAction goodsAction = new GoodsAction(mContext);
                    JSONObject params = new JSONObject();
                    params.put("app_id", mAppid);
                    goodsAction.getMarketList(params, false, new BaseNetCallBack<ResProGroupListBean>() {
                        @Override
                        public void onSuccess(ResProGroupListBean bean) {
                            marketList.clear();
                            // Replaces the rows with the server's list for mAppid. On failure or a
                            // JSON error the list is emptied, so rows from another tab do not stay
                            // on screen.
                            marketList.addAll(bean.getResponse().getData().getList());
                            marketListAdapter.notifyDataSetChanged();
                            completeRefresh();
                        }

                        @Override
                        public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                            marketList.clear();
                            marketListAdapter.notifyDataSetChanged();
                            completeRefresh();
                        }
                    });
                } catch (JSONException e) {
                    marketList.clear();
                    marketListAdapter.notifyDataSetChanged();
                    completeRefresh();
                    e.printStackTrace();
                }
            }
        }
    }

    private void stopTime() {
        if (mTimeCount != null) {
            mTimeCount.finishTimeCount();
            mTimeCount = null;
        }
    }

    private void repeatPullKData() {
        stopTime();
        // The total duration is Long.MAX_VALUE with a TIMECOUNT interval, so ticks continue every
        // five seconds until stopTime. Stopping first keeps a second poller from running in
        // parallel.
        mTimeCount = new TimeCount(Long.MAX_VALUE, TIMECOUNT) {
            @Override
            public void onTick(long l) {
                getFxData();
            }
        };
        mTimeCount.start();
    }

    private void getFxData() {
        // The app id is captured per request, so rows are tagged with the id that was asked for,
        // and a reply for a tab the user has left is dropped.
        final String id = mAppid;
        TradeAction mAppAction = new TradeAction(mContext);
        mAppAction.getMarketFromFx(id, timestamp, new JSONObject(), false, new BaseNetCallBack<FxGroupListBean>() {
            @Override
            public void onSuccess(FxGroupListBean result) {
                if (!id.equals(mAppid)) {
                    return;
                }
                // Each reply rebuilds the list from scratch, so rows missing from a later reply
                // disappear.
                marketList.clear();
                List<FxGroupBean> list = result.getList();
                ProGroupBean proGroupBean;
                for (FxGroupBean bean : list) {
                    proGroupBean = new ProGroupBean();
                    proGroupBean.setFromFx(true);
                    proGroupBean.setApp_id(id);
                    proGroupBean.setPro_code(bean.getCode());
                    proGroupBean.setPro_name(bean.getName());
                    proGroupBean.setHigh_price(bean.getHigh());
                    proGroupBean.setLowwest_price(bean.getLow());
                    proGroupBean.setPrice_beginning(bean.getOpen());
                    proGroupBean.setPrice_end_lastday(bean.getLastClose());
                    proGroupBean.setDuring_type(1);
                    // A zero sell price falls back to the last trade. For example, sell 0 and last
                    // 72.5 give a latest price of 72.5, while sell 72.6 gives 72.6.
                    if (bean.getSell() == 0) {
                        proGroupBean.setLatest_price(bean.getLast());
                    } else {
                        proGroupBean.setLatest_price(bean.getSell());
                    }
                    proGroupBean.setUpdate_time(bean.getQuoteTime());
                    marketList.add(proGroupBean);
                }
                marketListAdapter.notifyDataSetChanged();
                completeRefresh();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                if (!id.equals(mAppid)) {
                    return;
                }
                marketList.clear();
                marketListAdapter.notifyDataSetChanged();
                completeRefresh();
            }
        });
    }

    private void getMyMarket() {
        GoodsAction goodsAction = new GoodsAction(mContext);
        goodsAction.getProSetList(new JSONObject(), false, new BaseNetCallBack<ResProGroupListBean>() {
            @Override
            public void onSuccess(ResProGroupListBean bean) {
                try {
                    marketList.clear();
                    marketList.addAll(bean.getResponse().getData().getList());
                    // Flags the last row so the adapter can show an add control, which leads to
                    // onClickAdd. An empty list makes this index -1 and throws, landing in the
                    // catch that leaves the list empty.
                    marketList.get(marketList.size() - 1).setShowAdd(true);
                    marketListAdapter.notifyDataSetChanged();
                    completeRefresh();
                } catch (Exception e) {
                    marketList.clear();
                    marketListAdapter.notifyDataSetChanged();
                    completeRefresh();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                marketList.clear();
                marketListAdapter.notifyDataSetChanged();
                completeRefresh();
            }

            // On logout the own list is cleared rather than kept from the previous session.
            @Override
            public void onLogout() {
                marketList.clear();
                marketListAdapter.notifyDataSetChanged();
                completeRefresh();
            }
        });
    }

    /**
     * 停止刷新
     */
    private void completeRefresh() {
        // Acts only while a pull refresh is in progress, so calls from timer ticks or broadcasts
        // with no spinner do nothing; onRefreshComplete then runs 1000 ms later.
        if (lv_market_list.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    lv_market_list.onRefreshComplete();
                }
            }, 1000);
        }
    }

    @Override
    public void onClickAdd() {
        // Sends the current rows and mAppListJson as JSON strings to SetMyMarketActivity with
        // request code 20; rows that fail to convert are left out.
        Bundle bundle = new Bundle();
        JSONArray array = new JSONArray();
        JSONObject jsonObject;
        for (ProGroupBean mProBean : marketList) {
            try {
                jsonObject = new JSONObject(GsonUtil.bean2json(mProBean));
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bundle.putString("list", array.toString());
        bundle.putString("appList", mAppListJson);
        Intent intent = new Intent(mContext, SetMyMarketActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 20);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the own list whatever the request or result code, so changes made in
        // SetMyMarketActivity show on return.
        getMyMarket();
    }

    private void refreshPrice() {
        try {
            MyApplication mApp = (MyApplication) mContext.getApplicationContext();
            // setPriceMap is called before getPriceMap, and the map is then read per row by
            // product code.
            mApp.setPriceMap();
            Map<String, LatestProPriceBean> priceMap = mApp.getPriceMap();
            // Only non-fx rows are updated, in place, since fx rows come from the poller. Any
            // exception, such as a code absent from the map, ends the loop and skips
            // notifyDataSetChanged, so rows already changed are not redrawn until the next notify.
            for (ProGroupBean mProBean : marketList) {
                if (!mProBean.isFromFx()) {
                    mProBean.setLatest_price(priceMap.get(mProBean.getPro_code()).getLatest_price());
                    mProBean.setPrice_beginning(priceMap.get(mProBean.getPro_code()).getPrice_beginning());
                    mProBean.setPrice_end_lastday(priceMap.get(mProBean.getPro_code()).getPrice_end_lastday());
                    mProBean.setHigh_price(priceMap.get(mProBean.getPro_code()).getHigh_price());
                    mProBean.setLowwest_price(priceMap.get(mProBean.getPro_code()).getLowwest_price());
                    mProBean.setDuring_type(priceMap.get(mProBean.getPro_code()).getDuring_type());
                    mProBean.setUpdate_time(priceMap.get(mProBean.getPro_code()).getUpdate_time());
                }
            }
            marketListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Globparams.TCP_PRICE_CHANGE_ACTION:
                    // Ignored while hidden or paused and for fx tabs, whose rows come from the
                    // poller; an empty list has nothing to update.
                    if (isVisible && isResume) {
                        if (!isFromFx && marketList != null && marketList.size() > 0) {
                            refreshPrice();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
