/*
 * Shows the open positions for the current app id and keeps their profit or loss live. onResume
 * picks the app id, fills the rows from the per-app cache and starts getOrderList. Every price
 * push goes through onPriceChange to refreshProfit, which runs setProfitAndLoss on each row and
 * hands the sum to the host listener. mOrderList is the adapter's own list, so every step edits it
 * in place and then notifies the adapter. Row buttons come back through the OrderListener
 * callbacks: close a position, add to one through a product and account lookup, or open its
 * detail.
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
import com.zentenex.taojin.adapter.OrderListAdapter;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.OrderInfoBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.model.ResNoManualOrderBean;
import com.zentenex.taojin.model.ResProGroupBean;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.net.api.GoodsAction;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ArithUtil;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 持仓: the open positions of the current app id, their profit or loss recomputed on every price
 * push, the total reported to the host. The last server list is cached per app id, as in
 * HangIngListView.
 */
public class OrderListView extends MyTabView implements OrderListAdapter.OrderListener {

	private Context mContext;
	private View mView;
	private View rl_no_order;
	private PullToRefreshListView lv_order_list;
	private OrderListAdapter mAdapter;
	/**
	 * Backing list of mAdapter; it is cleared and refilled, never reassigned, so the adapter keeps
	 * seeing it.
	 */
	private List<OrderInfoBean> mOrderList = new ArrayList<OrderInfoBean>();
	/**
	 * Last server list per app id; a null value means the server sent no data for that id.
	 */
	private Map<String, List<OrderInfoBean>> mOrderMap = new HashMap<String, List<OrderInfoBean>>();
	/**
	 * Used until onResume reads the application's app id.
	 */
	private String mAppid = Globparams.APP_ID_YUE;
	/**
	 * Delays the end of the pull-to-refresh animation in completeRefresh.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Cleared while a close request runs, so one tap closes one position.
	 */
	private boolean isSellClickAble = true;
	/**
	 * Re-armed on every price push; a position reaching its limit refetches the list once.
	 */
	private boolean isOrderChange = true;

	public OrderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.view_hang_list, this, true);
		rl_no_order = mView.findViewById(R.id.rl_no_order);
		lv_order_list = (PullToRefreshListView) mView.findViewById(R.id.lv_order_list);
		mAdapter = new OrderListAdapter(mContext, mOrderList, this);
		lv_order_list.setAdapter(mAdapter);
		// Only pull-down does anything; the pull-up handler is left empty.
		lv_order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrderList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	@Override
	public void onResume() {
		// Ends a refresh animation still running from before the view was left.
		completeRefresh();
		// Re-enabled here so a close request cut off by leaving the screen cannot keep the close
		// button dead.
		isSellClickAble = true;
		// Read before the visibility check, so a hidden tab still follows an app id switch and
		// uses it once shown.
		mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();
		if (getVisibility() == GONE) {
			return;
		}
		if (!UserUtil.getIsLogin(mContext)) {
			clear();
			((MyApplication) mContext.getApplicationContext()).logout(mContext);
		} else {
			rl_no_order.setVisibility(View.GONE);
			// Shows the cached list of this app id at once while a fresh request runs.
			mOrderList.clear();
			if (mOrderMap.get(mAppid) != null) {
				mOrderList.addAll(mOrderMap.get(mAppid));
			}
			// Run before the fetch so cached rows show current prices and the host gets a total at
			// once.
			refreshProfit();
			getOrderList();
		}
	}

	private void clear() {
		mOrderList.clear();
		mAdapter.notifyDataSetChanged();
		rl_no_order.setVisibility(View.GONE);
	}

	@Override
	public void onPriceChange() {
		isOrderChange = true;
		// A hidden or empty list skips the pass; isOrderChange is still re-armed above.
		if (getVisibility() == VISIBLE && mOrderList.size() > 0) {
			refreshProfit();
			// An open order dialog gets the same price map, so its prices move with the list.
			if (myTabViewListener != null && myTabViewListener.dialogIsShowing()) {
				myTabViewListener.dialogSetPrice(((MyApplication) mContext.getApplicationContext()).getPriceMap());
			}
		}
	}

	/**
	 * Takes the latest price of each position from the application's price map (the server's
	 * price until a push arrives), recomputes its profit or loss and reports the total.
	 */
	private void refreshProfit() {
		MyApplication application = (MyApplication) mContext.getApplicationContext();
		application.setPriceMap();
		Map<String, LatestProPriceBean> priceMap = application.getPriceMap();
		// Summed with ArithUtil.add over the already capped results, so the total the host shows
		// matches the rows.
		double total = 0;
		try {
			for (OrderInfoBean order : mOrderList) {
				LatestProPriceBean quote = priceMap.get(order.getPro_code());
				if (quote != null) {
					order.setNew_price(quote.getLatest_price());
					order.setPrice_end_lastday(quote.getPrice_end_lastday());
				} else if (order.getNew_price() == 0) {
					order.setNew_price(order.getLatest_price());
				}
				order.setProfitAndLoss(setProfitAndLoss(order.getNew_price(), order));
				total = ArithUtil.add(total, order.getProfitAndLoss());
			}
		} catch (Exception e) {
			// A position with unreadable limits ends the pass, as in HangOrderActivity.
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
		if (myTabViewListener != null) {
			// Sent even when the list is empty, in which case the total is 0.
			myTabViewListener.onTakeWavePrice(total);
		}
	}

	/**
	 * The rule of HangOrderActivity: (latest − build price) × amount × k_amount, negated for any
	 * trade_type other than 1. A loss stops at deposit × stop_loss% (the whole deposit when
	 * stop_loss is "0"), and a ticket position shows no loss; a gain stops at deposit ×
	 * target_profit% unless that is 0. Example: build 100, latest 105, 2 lots, k_amount 10 gives
	 * +100; deposit 200 with stop_loss "50" floors a loss at −100.
	 */
	private double setProfitAndLoss(double latestPrice, OrderInfoBean order) {
		// trade_type 1 gains when the price rises; any other value gains when it falls.
		int flag = order.getTrade_type() == 1 ? 1 : -1;
		double result = ArithUtil.mul(ArithUtil.mul(ArithUtil.mul(ArithUtil.sub(latestPrice, order.getBuild_price()), order.getAmount()), order.getK_amount()), flag);
		double stop;
		if (Integer.parseInt(order.getStop_loss()) == 0) {
			stop = 1;
		} else {
			stop = ArithUtil.div(Double.parseDouble(order.getStop_loss()), 100);
		}
		// A target_profit of "0" gives target 0, which below means no upper cap.
		double target = ArithUtil.div(Double.parseDouble(order.getTarget_profit()), 100);
		double loss = ArithUtil.mul(order.getTrade_deposit() * -1, stop);
		double profit = ArithUtil.mul(order.getTrade_deposit(), target);
		// Judged on the raw value, before the clamps below. Example: deposit 200 with
		// target_profit "20" gives a cap of 40; a raw gain of 100 is at the limit and is shown as
		// 40.
		boolean atLimit = result <= loss || (target != 0 && result >= profit);
		if (result < 0) {
			// Because atLimit is already set, a ticket position shown at 0 still triggers the
			// refetch when its raw loss reaches the limit.
			result = order.getUse_ticket() != 0 ? 0 : Math.max(result, loss);
		} else if (target != 0) {
			result = Math.min(result, profit);
		}
		// The server closes a position at its limit, so the list is fetched again, once a push.
		if (atLimit && isOrderChange) {
			// Cleared first, so other positions at their limit in the same pass, and the
			// refreshProfit run by the refetch's success, request nothing more until onPriceChange
			// re-arms it.
			isOrderChange = false;
			getOrderList();
		}
		return result;
	}

	private void getOrderList() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app_id", mAppid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new TradeAction(mContext).getNoManualOrderList(jsonObject, mOrderList.size() == 0, new BaseNetCallBack<ResNoManualOrderBean>() {
			@Override
			public void onSuccess(ResNoManualOrderBean result) {
				completeRefresh();
				// The rows are replaced by the server's list, not merged with it.
				mOrderList.clear();
				if (result.getResponse().getData() != null) {
					// The cache and mOrderList hold the same order objects, so prices and profits
					// set by refreshProfit are still there on the next onResume.
					mOrderMap.put(mAppid, result.getResponse().getData().getList());
					mOrderList.addAll(mOrderMap.get(mAppid));
				} else {
					// Stored as null so onResume shows no cached rows for this app id.
					mOrderMap.put(mAppid, null);
				}
				refreshProfit();
				// After a fetch the empty view follows the row count; onResume hides it until an
				// answer arrives.
				rl_no_order.setVisibility(mOrderList.size() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
				// A failed request keeps the rows already shown.
				completeRefresh();
			}

			@Override
			public void onLogout() {
				completeRefresh();
				clear();
			}
		});
	}

	/**
	 * Acts only while a pull is refreshing, and closes the animation one second later.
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

	@Override
	public void onClickBuyUp(int position) {
		// 1 asks for a rise and 2 for a fall; the value is passed on to the host's order dialog.
		getGoodsInfo(1, mOrderList.get(position));
	}

	@Override
	public void onClickBuyDown(int position) {
		getGoodsInfo(2, mOrderList.get(position));
	}

	/**
	 * 平仓: on success the position leaves the list and the host refetches the balance.
	 */
	@Override
	public void onClickSell(int position) {
		// A second tap while the request runs is ignored; every callback path below sets the flag
		// back.
		if (!isSellClickAble) {
			return;
		}
		isSellClickAble = false;
		// Held as the object, not the index, because a refetch can refill the list while the
		// request runs.
		final OrderInfoBean order = mOrderList.get(position);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("order_id", order.getOrder_id());
			jsonObject.put("app_id", mAppid);
			new TradeAction(mContext).manualLiqui(jsonObject, new BaseNetCallBack<ResponseBean>() {
				@Override
				public void onSuccess(ResponseBean result) {
					isSellClickAble = true;
					ToastUtil.showToast(mContext, "平仓成功");
					mOrderList.remove(order);
					// Recomputes the total without the closed position, so the host's figure drops
					// at once.
					refreshProfit();
					if (mOrderList.size() == 0) {
						rl_no_order.setVisibility(View.VISIBLE);
					}
					if (myTabViewListener != null) {
						myTabViewListener.onTakePrice();
					}
				}

				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
					isSellClickAble = true;
					// Reloads so the rows match the server again.
					getOrderList();
				}

				@Override
				public void onLogout() {
					isSellClickAble = true;
					// A logged-out answer empties the list, as onResume does without a login.
					clear();
				}
			});
		} catch (JSONException e) {
			isSellClickAble = true;
			e.printStackTrace();
		}
	}

	/**
	 * Opens OrderDetailsActivity through the host with the position under "data".
	 */
	@Override
	public void onClickDetail(int position) {
		if (myTabViewListener != null) {
			Bundle bundle = new Bundle();
			// closed false marks an open position; TradeHistoryView sends true for its rows.
			bundle.putSerializable("data", mOrderList.get(position));
			bundle.putBoolean("closed", false);
			myTabViewListener.onClickOrderDetail(bundle);
		}
	}

	/**
	 * Adding to a position: the product of the order with its goods preselected, then the account,
	 * then the host's order dialog.
	 */
	private void getGoodsInfo(final int tradetype, final OrderInfoBean order) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pro_code", order.getPro_code());
			new GoodsAction(mContext).getGoodsInfo(jsonObject, new BaseNetCallBack<ResProGroupBean>() {
				@Override
				public void onSuccess(ResProGroupBean result) {
					ProGroupBean group = result.getResponse().getData();
					// No product data means no dialog.
					if (group == null) {
						return;
					}
					// Selects the goods of this order; with no match the group's checked index is
					// left unchanged.
					for (int i = 0; i < group.getGoods_list().size(); i++) {
						if (group.getGoods_list().get(i).getGoods_id().equals(order.getGoods_id())) {
							group.setCheckedIndex(i);
							break;
						}
					}
					getAccountInfo(tradetype, group);
				}

				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getAccountInfo(final int tradetype, final ProGroupBean group) {
		new UserAction(mContext).getAccountInfo(new JSONObject(), true, new BaseNetCallBack<ResAccountBean>() {
			@Override
			public void onSuccess(ResAccountBean result) {
				// Stored even when the dialog ends up not being shown.
				UserUtil.setAvailableBalance(mContext, result.getResponse().getData().getAvailable_balance());
				// Not shown over an already open dialog, so repeated taps do not stack dialogs.
				if (myTabViewListener != null && !myTabViewListener.dialogIsShowing()) {
					myTabViewListener.showCreateOrderDialog(tradetype, group, result);
				}
			}

			@Override
			public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
			}
		});
	}
}
