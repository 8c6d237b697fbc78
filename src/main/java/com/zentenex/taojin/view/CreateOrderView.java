/*
 * Shows a pull-to-refresh list of product groups for the current app id and turns buy-up or
 * buy-down taps into an order dialog. Lists fetched by the goods request are cached per app id in
 * mProGroupMap. mProList, which is handed to the adapter, is refilled from that cache when the app
 * id changes or when a fetch for the current id returns. Prices come from the application's price
 * map: onPriceChange copies every price field, while refreshPrice copies only the latest price,
 * and both end with notifyDataSetChanged. A buy tap checks the product's trading state and the
 * login state, then fetches the account before the dialog opens.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.adapter.CreateOrderListAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.model.ResProGroupListBean;
import com.zentenex.taojin.net.api.GoodsAction;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderView extends MyTabView implements CreateOrderListAdapter.CreateOrderClickListener{
    private static final String TAG = CreateOrderView.class.getSimpleName();
    private Context mContext;
    /**
     * Fetched group lists keyed by app id; an id with no entry makes onResume clear the list and
     * fetch.
     */
    private Map<String, List<ProGroupBean>> mProGroupMap = new HashMap();
    /**
     * Given to the adapter at construction and never reassigned, so it is cleared and refilled in
     * place.
     */
    private List<ProGroupBean> mProList = new ArrayList<>();
    private View mView;
    private PullToRefreshListView lv_trade_list;
    private CreateOrderListAdapter mAdapter;
    /**
     * Starting app id; onResume compares it with the application's id to detect a switch.
     */
    private String mAppid = Globparams.APP_ID_YUE;
    /**
     * Set in onResume when the app id differs from the previous one, and reset once mProList is
     * refilled from a cached entry.
     */
    private boolean isAppChange = false;
    /**
     * Used only to delay the end of the refresh animation.
     */
    private Handler mHandler = new Handler();

    public CreateOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mView = LayoutInflater.from(context).inflate(R.layout.view_create_order, this, true);
        this.lv_trade_list = (PullToRefreshListView) this.mView.findViewById(R.id.lv_trade_list);
        this.mAdapter = new CreateOrderListAdapter(this.mContext, this.mProList, this);
        this.lv_trade_list.setAdapter(this.mAdapter);
        // A pull-down refetches the list for the current app id; a pull-up does nothing.
        this.lv_trade_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                CreateOrderView.this.getProGroupList();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    public void onResume() {
        // Ends any refresh still showing before deciding what to load.
        completeRefresh();
        // The previous id is kept so a switch can be detected after mAppid is overwritten.
        String appid = this.mAppid;
        this.mAppid = ((MyApplication) this.mContext.getApplicationContext()).getAppId();
        if (!this.mAppid.equals(appid)) {
            this.isAppChange = true;
        }
        if (getVisibility() != GONE) {
            if (UserUtil.isNeedGuideTrade(this.mContext)) {
            }
            // No cached list for this id means the visible list is emptied and fetched; otherwise
            // the cache is reused and only the latest prices are refreshed.
            if (null == this.mProGroupMap.get(this.mAppid)) {
                clear();
                getProGroupList();
            } else {
                // The list is refilled only on a switch, so a plain resume keeps the same item
                // objects and only updates their prices.
                if (isAppChange) {
                    this.mProList.clear();
                    this.mProList.addAll(this.mProGroupMap.get(this.mAppid));
                    isAppChange = false;
                }
                refreshPrice();
            }
            // Calls dialogAccountInfo on the listener only while its dialog is showing.
            if (this.myTabViewListener != null && this.myTabViewListener.dialogIsShowing()) {
                this.myTabViewListener.dialogAccountInfo();
            }
        }
    }

    @Override
    public void onPriceChange() {
        try {
            // Works only while visible and non-empty, yet notifyDataSetChanged below still runs
            // when this block is skipped or throws.
            if (getVisibility() == VISIBLE && this.mProList.size() > 0) {
                MyApplication app = (MyApplication) this.mContext.getApplicationContext();
                // The application rebuilds its price map before it is read.
                app.setPriceMap();
                Map<String, LatestProPriceBean> map = app.getPriceMap();
                // A product code missing from the map is skipped and keeps its old values.
                for (ProGroupBean item : this.mProList) {
                    if (map.get(item.getPro_code()) == null) {
                        continue;
                    }
                    //刷新商品最新时价
                    item.setLatest_price(map.get(item.getPro_code()).getLatest_price());
                    item.setPrice_beginning(map.get(item.getPro_code()).getPrice_beginning());
                    item.setPrice_end_lastday(map.get(item.getPro_code()).getPrice_end_lastday());
                    item.setHigh_price(map.get(item.getPro_code()).getHigh_price());
                    item.setLowwest_price(map.get(item.getPro_code()).getLowwest_price());
                    item.setDuring_type(map.get(item.getPro_code()).getDuring_type());
                    item.setUpdate_time(map.get(item.getPro_code()).getUpdate_time());
                }
                // The same map is forwarded to a showing dialog so it sees the same prices as the
                // list.
                if (this.myTabViewListener != null && this.myTabViewListener.dialogIsShowing()) {
                    this.myTabViewListener.dialogSetPrice(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike onPriceChange, this runs whatever the visibility and copies only the latest price of
     * each product found in the map.
     */
    private void refreshPrice() {
        try {
            MyApplication app = (MyApplication) this.mContext.getApplicationContext();
            app.setPriceMap();
            Map<String, LatestProPriceBean> map = app.getPriceMap();
            for (ProGroupBean item : this.mProList) {
                //刷新商品最新时价
                if (map.get(item.getPro_code()) != null) {
                    item.setLatest_price(map.get(item.getPro_code()).getLatest_price());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mAdapter.notifyDataSetChanged();
    }

    public void getProGroupList() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Captured so the callback can tell whether the app id changed while the request was
            // pending.
            final String appid = this.mAppid;
            jsonObject.put("app_id", appid);
            // The second argument is true only when the list is currently empty.
            new GoodsAction(this.mContext).getGoodsList(jsonObject, this.mProList.size() == 0, new BaseNetCallBack<ResProGroupListBean>() {
                public void onSuccess(ResProGroupListBean result) {
                    CreateOrderView.this.completeRefresh();
                    List<ProGroupBean> list = result.getResponse().getData().getList();
                    for (ProGroupBean item : list) {
                        // Marks the first goods entry of every group as checked, so each group
                        // must have at least one entry.
                        item.getGoods_list().get(0).setChecked(true);
                    }
                    // Keyed by the id that was sent; shown only if that app is still the current one.
                    CreateOrderView.this.mProGroupMap.put(appid, list);
                    if (!appid.equals(CreateOrderView.this.mAppid)) {
                        return;
                    }
                    //预加载
                    CreateOrderView.this.mProList.clear();
                    CreateOrderView.this.mProList.addAll(CreateOrderView.this.mProGroupMap.get(CreateOrderView.this.mAppid));
                    // Prices are applied right after the refill so new items do not show stale
                    // values.
                    CreateOrderView.this.refreshPrice();
                }

                // On failure only the refresh indicator is stopped; the list and cache stay as
                // they were.
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    CreateOrderView.this.completeRefresh();
                }
            });
        } catch (JSONException e) {
            // A JSON error stops the indicator just as a failed request does.
            completeRefresh();
            e.printStackTrace();
        }
    }

    /**
     * Only when the list shows a refresh, onRefreshComplete is posted 1000 ms later through
     * mHandler.
     */
    private void completeRefresh() {
        if (this.lv_trade_list.isRefreshing()) {
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    CreateOrderView.this.lv_trade_list.onRefreshComplete();
                }
            }, 1000);
        }
    }

    /**
     * Empties the shared list and tells the adapter at once, so old groups are not shown while a
     * fetch runs.
     */
    private void clear() {
        this.mProList.clear();
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBuyUp(int position) {
        // A during_type of 0 shows the closed-market dialog; a logged-out user goes through the
        // application's logout; otherwise the account is fetched with trade type 1.
        if (this.mProList.get(position).getDuring_type() == 0) {
            showErrorDialog();
        } else if (!UserUtil.getIsLogin(this.mContext)) {
            ((MyApplication) this.mContext.getApplicationContext()).logout(this.mContext);
        } else {
            getAccountInfo(1, position);
        }
    }

    @Override
    public void onBuyDown(int position) {
        // Same checks as onBuyUp, but requests trade type 2.
        if (this.mProList.get(position).getDuring_type() == 0) {
            showErrorDialog();
        } else if (!UserUtil.getIsLogin(this.mContext)) {
            ((MyApplication) this.mContext.getApplicationContext()).logout(this.mContext);
        } else {
            getAccountInfo(2, position);
        }
    }

    /**
     * Confirming opens the trade help page in WebViewActivity and cancels the dialog; cancelling
     * only closes it.
     */
    private void showErrorDialog() {
        final PrompDialog dialog = new PrompDialog(this.mContext, "已休市", null, "");
        dialog.setListener(new PrompDialog.PrompDialogListener() {
            @Override
            public void onConfirm() {
                Bundle bundle = new Bundle();
                // The query uses type=2 and the app id read from the application at confirm time,
                // not mAppid.
                bundle.putString("url", NetConstantValue.getTradeHelpUrl() + "type=2&app_id=" + ((MyApplication) CreateOrderView.this.mContext.getApplicationContext()).getAppId());
                bundle.putString("title", "交易时间");
                ((BaseActivity) CreateOrderView.this.mContext).gotoActivity(CreateOrderView.this.mContext, WebViewActivity.class, bundle);
                dialog.cancel();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public void onClickTop(int position) {
        // Only when the deal-show preference is on: records the event and passes the tapped group
        // to the listener under the key "bean".
        if (PreferenceTools.getDealShow(mContext)) {
            //友盟统计
            MobclickAgent.onEvent(this.mContext, "Kline");
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", this.mProList.get(position));
            this.myTabViewListener.onClickKline(bundle);
        }
    }

    /**
     * Stores the available balance first, then shows the order dialog unless one is already
     * showing, for the product tapped. A failed request does nothing.
     */
    private void getAccountInfo(final int tradetype, final int position) {
        // The group is read before the request, so the dialog receives the tapped product even if
        // mProList is refilled meanwhile.
        final ProGroupBean group = this.mProList.get(position);
        new UserAction(this.mContext).getAccountInfo(new JSONObject(), true, new BaseNetCallBack<ResAccountBean>() {
            public void onSuccess(ResAccountBean result) {
                // The balance is stored before the dialog check, so it is updated even when no
                // dialog opens.
                UserUtil.setAvailableBalance(CreateOrderView.this.mContext, result.getResponse().getData().getAvailable_balance());
                if (CreateOrderView.this.myTabViewListener != null && !CreateOrderView.this.myTabViewListener.dialogIsShowing()) {
                    CreateOrderView.this.myTabViewListener.showCreateOrderDialog(tradetype, group, result);
                }
            }

            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }
        });
    }
}
