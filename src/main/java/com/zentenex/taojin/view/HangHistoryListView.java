/*
 * Shows the current user's hang order history in a pull-to-refresh list, with the last result
 * cached per application id. onResume shows the cached list for the current app id, or an empty
 * one, then asks the server for fresh data; a pull-down asks again. Each reply replaces the rows
 * and the cache entry and shows or hides the empty-state view. A user who is not logged in gets an
 * empty list and is logged out through the application.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.HangHistoryAdapter;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.OrderInfoBean;
import com.zentenex.taojin.model.ResNoManualOrderBean;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HangHistoryListView extends MyTabView {

	private View mView;
	private Context mContext;
	private View rl_no_order;
	private PullToRefreshListView lv_order_list;
	/**
	 * Last fetched list for each app id; a null entry means the last reply for that id had no
	 * data.
	 */
	private Map<String, List<OrderInfoBean>> mOrderMap = new HashMap<String, List<OrderInfoBean>>();
	/**
	 * List the adapter is built on; it is cleared and refilled in place and never reassigned.
	 */
	private List<OrderInfoBean> mOrderList = new ArrayList<OrderInfoBean>();
	private HangHistoryAdapter mAdapter;
	/**
	 * Read again from the application on each onResume.
	 */
	private String mAppid = Globparams.APP_ID_YUE;
	private Handler mHandler = new Handler();

	public HangHistoryListView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.view_hang_list, this, true);
		init();
	}

	@Override
	public void onResume() {
		// Ends any pull-refresh that was left running.
		completeRefresh();
		mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();
		if (getVisibility() != View.GONE) {
			if (!UserUtil.getIsLogin(mContext)) {
				clear();
				((MyApplication)mContext.getApplicationContext()).logout(mContext);	
				return;
			}
			// The empty-state view stays hidden until a reply decides whether to show it.
			rl_no_order.setVisibility(View.GONE);
			// A cached list is shown at once, so the screen is not blank while the request runs.
			if (mOrderMap.get(mAppid) == null) {
				clear();
			} else {
				mOrderList.clear();
				mOrderList.addAll(mOrderMap.get(mAppid));
				mAdapter.notifyDataSetChanged();
			}			
			getHangHistoryList();
		}
	}

	private void clear() {
		mOrderList.clear();
		mAdapter.notifyDataSetChanged();
		rl_no_order.setVisibility(View.GONE);	
	}

	private void init() {
		rl_no_order = mView.findViewById(R.id.rl_no_order);
		lv_order_list = (PullToRefreshListView) mView.findViewById(R.id.lv_order_list);
		mAdapter = new HangHistoryAdapter(mContext, mOrderList);
		lv_order_list.setAdapter(mAdapter);
		lv_order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHangHistoryList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	@Override
	public void onPriceChange() {
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		if (mOrderList.size() > 0) {
		}
	}

	/**
	 * 挂单列表
	 */
	private void getHangHistoryList() {
		JSONObject object = new JSONObject();
		TradeAction action = new TradeAction(mContext);
		// Passes whether the list is empty when the request is sent.
		action.getHangHistoryList(object, mOrderList.size() == 0, new BaseNetCallBack<ResNoManualOrderBean>() {

			@Override
			public void onSuccess(ResNoManualOrderBean bean) {
				completeRefresh();
				// A reply replaces the current rows rather than adding to them.
				clear();
				if (bean.getResponse().getData() != null) {
					// 缓存当前应用号
					mOrderMap.put(mAppid, bean.getResponse().getData().getList());
					mOrderList.addAll(mOrderMap.get(mAppid));
				} else {
					// A null entry marks this app id as having no data, so the next onResume
					// clears the list instead of copying from it.
					mOrderMap.put(mAppid, null);
				}
				mAdapter.notifyDataSetChanged();
				if (mOrderList.size() > 0) {
					rl_no_order.setVisibility(View.GONE);
				} else {
					rl_no_order.setVisibility(View.VISIBLE);
				}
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
	}

	private void completeRefresh() {
		if (lv_order_list.isRefreshing()) {
			// The refresh indicator is closed one second later, and only if a refresh is running.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					lv_order_list.onRefreshComplete();
				}
			}, 1000);
		}
	}
}
