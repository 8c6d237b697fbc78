/*
 * Lists closed positions for the current app id, page by page. onResume shows the cached first
 * page and requests page 1; pull-down requests page 1 again and pull-up the page after
 * mCurrentPage. getTradeHistoryList replaces the rows on page 1, appends them on later pages and
 * caches only page 1. The inner adapter draws each row and sends taps to onClickDetail, which
 * hands the position to the host.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.CommonAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平仓记录: the closed positions of the current app id, newest first, ten a page. Pull down
 * reloads page 1, pull up appends the next page. Page 1 is cached per app id, as in
 * HangHistoryListView.
 */
public class TradeHistoryView extends MyTabView {

	private Context mContext;
	private View mView;
	private View rl_no_order;
	private PullToRefreshListView lv_order_list;
	private TradeHistoryAdapter mAdapter;
	/**
	 * Backing list of the adapter, only ever cleared and filled in place.
	 */
	private List<OrderInfoBean> mOrderList = new ArrayList<OrderInfoBean>();
	private Map<String, List<OrderInfoBean>> mOrderMap = new HashMap<String, List<OrderInfoBean>>();
	private String mAppid = Globparams.APP_ID_YUE;
	/**
	 * Last page that brought rows; a pull-up asks for the page after it.
	 */
	private int mCurrentPage = 1;
	private Handler mHandler = new Handler();

	public TradeHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.view_hang_list, this, true);
		rl_no_order = mView.findViewById(R.id.rl_no_order);
		lv_order_list = (PullToRefreshListView) mView.findViewById(R.id.lv_order_list);
		// BOTH turns on pull-up as well as pull-down.
		lv_order_list.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new TradeHistoryAdapter(mContext, mOrderList);
		lv_order_list.setAdapter(mAdapter);
		lv_order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTradeHistoryList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with pages 1 and 2 loaded, mCurrentPage is 2 and a pull-up asks for
				// page 3; if page 3 is empty the counter stays 2, so the next pull-up asks for 3
				// again.
				getTradeHistoryList(mCurrentPage + 1);
			}
		});
	}

	@Override
	public void onResume() {
		// Ends a refresh animation left running from before.
		completeRefresh();
		// Read before the visibility check, so a hidden tab follows an app id switch.
		mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();
		if (getVisibility() == GONE) {
			return;
		}
		if (!UserUtil.getIsLogin(mContext)) {
			clear();
			((MyApplication) mContext.getApplicationContext()).logout(mContext);
			return;
		}
		rl_no_order.setVisibility(View.GONE);
		// Shows the cached first page of this app id while page 1 is requested.
		mOrderList.clear();
		if (mOrderMap.get(mAppid) != null) {
			mOrderList.addAll(mOrderMap.get(mAppid));
		}
		mAdapter.notifyDataSetChanged();
		// Always restarts at page 1, so rows from later pages are dropped once the answer arrives.
		getTradeHistoryList(1);
	}

	private void clear() {
		mOrderList.clear();
		mAdapter.notifyDataSetChanged();
		rl_no_order.setVisibility(View.GONE);
	}

	private void getTradeHistoryList(final int page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app_id", mAppid);
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new TradeAction(mContext).getTradeHistoryList(jsonObject, mOrderList.size() == 0, new BaseNetCallBack<ResNoManualOrderBean>() {
			@Override
			public void onSuccess(ResNoManualOrderBean result) {
				completeRefresh();
				// Page 1 replaces the list, a later page is appended.
				if (page == 1) {
					mOrderList.clear();
				}
				// An answer with no data is treated like an empty page.
				List<OrderInfoBean> list = result.getResponse().getData() == null ? null : result.getResponse().getData().getList();
				if (list != null) {
					mOrderList.addAll(list);
					// The page counter moves only when a page brings rows.
					if (list.size() > 0) {
						mCurrentPage = page;
					}
				}
				if (page == 1) {
					// The cache holds only page 1; a null list here makes onResume show nothing
					// cached.
					mOrderMap.put(mAppid, list);
				}
				mAdapter.notifyDataSetChanged();
				// The empty view follows the row count after every successful answer, appended
				// pages included.
				rl_no_order.setVisibility(mOrderList.size() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
				// A failure keeps the rows and the page counter as they are.
				completeRefresh();
			}

			@Override
			public void onLogout() {
				completeRefresh();
				// A logged-out answer empties the rows.
				clear();
			}
		});
	}

	/**
	 * The one-second delay applies only while a pull is refreshing.
	 */
	private void completeRefresh() {
		if (lv_order_list.isRefreshing()) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					lv_order_list.onRefreshComplete();
				}
			}, 1000);
		}
	}

	/**
	 * Opens OrderDetailsActivity through the host with the closed position under "data".
	 */
	private void onClickDetail(int position) {
		if (myTabViewListener != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", mOrderList.get(position));
			// closed true marks a finished position; OrderListView sends false.
			bundle.putBoolean("closed", true);
			myTabViewListener.onClickOrderDetail(bundle);
		}
	}

	/**
	 * One row a closed position (item_trade_history); a tap opens its detail.
	 */
	class TradeHistoryAdapter extends CommonAdapter<OrderInfoBean> {

		TradeHistoryAdapter(Context context, List<OrderInfoBean> datas) {
			super(context, datas);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field and the click target are set again for the order at
			// this position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_trade_history, parent, false);
			}
			OrderInfoBean order = mDatas.get(position);
			TextView tv_buy_type = (TextView) convertView.findViewById(R.id.tv_buy_type);
			// trade_type 1 shows 涨 on the red shape; any other value shows 跌 on the green shape.
			if (order.getTrade_type() == 1) {
				tv_buy_type.setText("涨");
				tv_buy_type.setBackgroundResource(R.drawable.trade_type_red_shape);
			} else {
				tv_buy_type.setText("跌");
				tv_buy_type.setBackgroundResource(R.drawable.trade_type_green_shape);
			}
			((TextView) convertView.findViewById(R.id.tv_pro_name)).setText(order.getPro_name() + " " + order.getAmount() + "手");
			((TextView) convertView.findViewById(R.id.tv_create_price)).setText("建仓价 " + order.getBuild_price());
			((TextView) convertView.findViewById(R.id.tv_close_price)).setText("平仓价 " + order.getPrice());
			((TextView) convertView.findViewById(R.id.tv_status)).setText(order.getStatus_desc());
			((TextView) convertView.findViewById(R.id.tv_date)).setText(order.getAdd_time());
			TextView tv_profit_loss = (TextView) convertView.findViewById(R.id.tv_profit_loss);
			// Zero counts as a gain, as on the holdings page.
			if (order.getProfitAndLoss() >= 0) {
				tv_profit_loss.setTextColor(Color.parseColor("#FFF34334"));
				// A loss already carries its minus sign, so only gains get a prefix, zero
				// included.
				tv_profit_loss.setText("+" + order.getProfitAndLoss());
			} else {
				tv_profit_loss.setTextColor(Color.parseColor("#FF0FBC62"));
				tv_profit_loss.setText("" + order.getProfitAndLoss());
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured at each bind, so the tap opens the order the row shows
					// now.
					onClickDetail(position);
				}
			});
			return convertView;
		}
	}
}
