/*
 * Shows the user's hang orders for the current app id in a pull-to-refresh list and handles the
 * per-row actions. onResume first shows this app id's cached list from mProGroupMap, then
 * getHangList fetches fresh data, which replaces both mProList and the cache entry. Adapter
 * callbacks start network requests: cancel asks for confirmation and then removes the order, edit
 * fetches goods info and then the account before building an order dialog, and details opens the
 * market screen. Price ticks overwrite the prices of the listed orders in place, using the
 * application's price map.
 */
package com.zentenex.taojin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.MarketActivity;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.adapter.HangIngListAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.listener.CustomBtnListener;
import com.zentenex.taojin.model.HangProModel;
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
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HangIngListView extends MyTabView implements HangIngListAdapter.HangViewListener, View.OnClickListener, CreateOrderDialog.CreateOrderDialogListener{
	private View rl_no_order;
	private PullToRefreshListView lv_order_list;
	private HangIngListAdapter mAdapter;
	private List<OrderInfoBean> mProList;
	/**
	 * Last fetched order list per app id, shown at once when the view resumes before the network
	 * reply arrives; a null value means the last fetch returned no data.
	 */
	private Map<String,List<OrderInfoBean>> mProGroupMap;
	private Dialog mDialog;
	private boolean isOrderChange = true;  //判断订单数据更新
	private Context mContext;  //上下文
	private View mView;
	private boolean isDetailClickAble = true;  //详情是否按下
	private boolean isSellClickAble = true;		//卖出是否可点击
	/**
	 * Order id sent by sell() and matched against mProList when removing the sold order.
	 */
	private String mCurrentOrderSellId="";
	/**
	 * Replaced on every onResume by the application's app id and used as the mProGroupMap key.
	 */
	private String mAppid=Globparams.APP_ID_YUE;
	private Handler mHandler;
	/**
	 * Kept so that onPriceChange can forward price ticks to the edit dialog opened by the latest
	 * getAccountInfo success.
	 */
	private BuildOrderDialog mBuildOrderDialog;
	Bundle mBundle = new Bundle();
	public HangIngListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProGroupMap = new HashMap<String, List<OrderInfoBean>>();
		this.mProList = new ArrayList<OrderInfoBean>();
		mHandler = new Handler();
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.view_hang_list, this, true);
		init();
	}

	@Override
	public void onResume() {
		// Runs before the visibility check, so a hidden view still ends any pending refresh
		// animation and resets the click flag.
		completeRefresh();
		isDetailClickAble = true;
		// Read before the GONE check, so the cache key follows app id changes even while this view
		// is hidden.
		mAppid =((MyApplication)mContext.getApplicationContext()).getAppId();
		if (getVisibility()==GONE) {
			return;
		}
		if (!UserUtil.getIsLogin(mContext)) {
			clear();
			((MyApplication)mContext.getApplicationContext()).logout(mContext);
		} else {
			rl_no_order.setVisibility(View.GONE);
			// A missing entry and a cached null both lead to an empty list; otherwise the cached
			// orders are shown while getHangList fetches fresh ones.
			if (mProGroupMap.get(mAppid) == null) {
				clear();
			}else {
				mProList.clear();
				mProList.addAll(mProGroupMap.get(mAppid));
				mAdapter.notifyDataSetChanged();
			}
			getHangList();
			
		}	
	}
	// 清空订单数据
	private  void clear() {
		// Also hides the empty-state view; only a successful fetch or sell shows it again.
		mProList.clear();
		mAdapter.notifyDataSetChanged();
		rl_no_order.setVisibility(View.GONE);
	}
	// 初始化界面
	private void init() {
		rl_no_order = mView.findViewById(R.id.rl_no_order);
		lv_order_list = (PullToRefreshListView) mView.findViewById(R.id.lv_order_list);
		
		// 挂单列表的适配器
		mAdapter = new HangIngListAdapter(mContext, mProList,this);
		lv_order_list.setAdapter(mAdapter);
		// Only a pull down reloads the list; a pull up does nothing.
		lv_order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHangList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});	
	}

	@Override
	public void onPriceChange() {
		try {
			// Runs only when the view is visible and the list has orders; each order takes its
			// latest price and last day's closing price from the map entry with the same pro_code.
			if (getVisibility()==VISIBLE&&mProList.size()>0) {
				
			
			MyApplication application = ((MyApplication) mContext.getApplicationContext());
			application.setPriceMap(); //先更新价格集合
			Map<String, LatestProPriceBean> priceModel = application.getPriceMap(); //再取出更新的价格集合
			for (OrderInfoBean order : mProList) {
				order.setPrice(priceModel.get(order.getPro_code()).getLatest_price());
				order.setPrice_end_lastday(priceModel.get(order.getPro_code()).getPrice_end_lastday());
			}

				//刷新买入dialog中的价格
				if (myTabViewListener != null && myTabViewListener.dialogIsShowing()) {
					myTabViewListener.dialogSetPrice(priceModel);
				}
			}
			// The edit dialog is told about price changes even when the list is hidden or empty;
			// any exception in this block is printed and swallowed, and the adapter is still
			// notified.
			if (mBuildOrderDialog != null) {
				mBuildOrderDialog.onPriceChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
	}

	private void getHangList() {
		//获取挂单列表
		new TradeAction(mContext).getHangIngList(new JSONObject(), mProList.size() == 0, new BaseNetCallBack<ResNoManualOrderBean>() {		
			@Override
			public void onSuccess(ResNoManualOrderBean result) {
				completeRefresh();
				// Clearing before adding makes the result replace the list instead of appending to
				// it.
				clear();
				if (result.getResponse().getData() != null) {				
					mProGroupMap.put(mAppid, result.getResponse().getData().getList());
					mProList.addAll(mProGroupMap.get(mAppid));
				}else {
					mProGroupMap.put(mAppid,null);
				}
				mAdapter.notifyDataSetChanged();
				// The empty-state view is shown only here after a fetch with no orders; a failed
				// fetch leaves the list as it was.
				if (mProList.size()>0) {
					rl_no_order.setVisibility(View.GONE);
				}else {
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
		// Does nothing when no refresh is running; otherwise the animation is ended one second
		// later through mHandler.
		if (lv_order_list.isRefreshing()) {
			mHandler.postDelayed(new Runnable() {//延迟结束刷新动画
				public void run() {
					lv_order_list.onRefreshComplete();
				}
			}, 1000);
		}
	}
	
	// 卖出交易
	private void sell() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("order_id", mCurrentOrderSellId);
			// Sends mCurrentOrderSellId; on success the matching row is removed locally instead of
			// reloading the list.
			new TradeAction(mContext).manualLiqui(jsonObject, new BaseNetCallBack<ResponseBean>() {
				
				@Override
				public void onSuccess(ResponseBean result) {
					// Removes only the first order whose order_id matches.
					for (OrderInfoBean order : mProList) {
						if (order.getOrder_id().equals(mCurrentOrderSellId)) {
							mProList.remove(order);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
					// The empty-state view appears once the last order is sold.
					if (mProList.size()==0) {
						rl_no_order.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
						// A failed sell reloads the whole list so the rows match the server.
						getHangList();//获取数据
				}

				@Override
				public void onLogout() {
					clear();
				}
			});	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getGoodsInfo(int position) {
		try {
			JSONObject jsonObject = new JSONObject();
			// The position indexes mProList at the time of the call, and the pro_code taken from
			// it selects the goods group that is opened in MarketActivity; failures are ignored.
			jsonObject.put("pro_code", mProList.get(position).getPro_code());
			new GoodsAction(mContext).getGoodsInfo(jsonObject, new BaseNetCallBack<ResProGroupBean>() {
				
				@Override
				public void onSuccess(ResProGroupBean result) {
					ProGroupBean proGroupBean =  result.getResponse().getData();
					Intent intent = new Intent(mContext, MarketActivity.class);
					intent.putExtra("bean", proGroupBean);
					
					mContext.startActivity(intent);
				}
				
				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showErrorDialog() {
		// On confirm it opens WebViewActivity with the trade help URL, type=2 and the current app
		// id; mContext must be a BaseActivity or the cast throws.
		final PrompDialog dialog = new PrompDialog(mContext, "已休市", null, "");
		dialog.setListener(new PrompDialog.PrompDialogListener() {
			
			@Override
			public void onConfirm() {
				Bundle bundle = new Bundle();
				
				bundle.putString("url", NetConstantValue.getTradeHelpUrl()+"type=2&app_id="+((MyApplication)mContext.getApplicationContext()).getAppId());
				bundle.putString("title", "交易时间");
				((BaseActivity)mContext).gotoActivity(mContext, WebViewActivity.class, bundle);
				dialog.cancel();
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		dialog.show();
	}
	
	
	/**
	 * 确认创建订单后的回调
	 */
	@Override
	public void onCreateOrderSuccess() {
		// Reloads the list so that a newly created order appears.
		getHangList();
	}
	

	/**
	 * 获取用户余额
	 */
	private void getAccountInfo(final int tradetype, final ProGroupBean groupBean) {	
		// Stores the available balance, then asks the listener to open the create-order dialog
		// only if no dialog is already showing.
		new UserAction(mContext).getAccountInfo(new JSONObject(),true, new BaseNetCallBack<ResAccountBean>() {
			
			@Override
			public void onSuccess(ResAccountBean result) {
				UserUtil.setAvailableBalance(mContext, result.getResponse().getData().getAvailable_balance());
				// 跳转到购买遮罩页
				if (myTabViewListener != null && !myTabViewListener.dialogIsShowing()) {
					myTabViewListener.showCreateOrderDialog(tradetype, groupBean, result,HangIngListView.this);
				}
			}
			
			@Override
			public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles mDialog's buttons; confirm sells first and then closes the dialog.
		switch (v.getId()) {
		case R.id.bt_dialog_cancel:
			mDialog.cancel();
			break;
		case R.id.bt_dialog_confirm:
				sell();
			mDialog.cancel();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickHangCancle(final int position) {
	
		// mContext must be an Activity; only the right button runs hangCancle, with the position
		// captured at click time.
		PublicDialog.customCenterDialog((Activity)mContext, "取消", "确定", "撤销挂单", new CustomBtnListener() {
			
			@Override
			public void rightClick() {
					hangCancle(position);
			}
			
			@Override
			public void leftClick() {		
			}
		});
	}

	@Override
	public void onClickHangEdit(int positiion) {
		hangProInfo(positiion);
	}

	@Override
	public void onClickHangDetails(int position) {
		getGoodsInfo(position);
	}
	
	private void hangProInfo(final int mPosition) {
		try {
			// The order object is captured before the request, so the callback still uses it even
			// if the list changes meanwhile.
			final OrderInfoBean order = mProList.get(mPosition);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pro_code", order.getPro_code());
			new GoodsAction(mContext).getGoodsInfo(jsonObject, new BaseNetCallBack<ResProGroupBean>() {
				
				@Override
				public void onSuccess(ResProGroupBean result) {
					ProGroupBean mGroupBean = result.getResponse().getData();
					if (mGroupBean!=null) {
						// Marks the group as opened for editing a hang order and preselects the
						// first goods entry whose goods_id matches the order; if none matches, the
						// checked index is left unchanged.
						mGroupBean.setIsHang(2);
						for (int i = 0; i < mGroupBean.getGoods_list().size(); i++) {
							if (order.getGoods_id().equals(mGroupBean.getGoods_list().get(i).getGoods_id())) {
								mGroupBean.setCheckedIndex(i);
								break;
							}
						}
						// The order is the one taken by position when the request was made.
						getAccountInfo(order, order.getFloat_point(),String.valueOf(order.getPrice()), 
								String.valueOf(order.getId()), mGroupBean,order.getTrade_type());
					}
					
				}

				@Override
				public void onLogout() {
					
				}


				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
					
				}
			});
		} catch (Exception e) {
		}
	}
	
	public void getAccountInfo( final OrderInfoBean infoBean,final String floatPoint,final String tempPrice,final String hangid,final ProGroupBean mGroupBean,final int tradetype) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The account is requested for the group's app_id; if put fails, the request is sent
			// without it.
			jsonObject.put("app_id", mGroupBean.getApp_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new UserAction(mContext).getAccountInfo(jsonObject,true, new BaseNetCallBack<ResAccountBean>() {
			
			@Override
			public void onSuccess(ResAccountBean result) {
				// Each success replaces mBuildOrderDialog, so price ticks reach only the newest
				// dialog; the local mDialog is not the field used by onClick.
				mBuildOrderDialog  = new BuildOrderDialog();
				mBuildOrderDialog.setHangDialog(infoBean,hangid,tempPrice,floatPoint);
				Dialog mDialog = mBuildOrderDialog.buildOrderCreateDialog(mContext,mGroupBean,result,tradetype);
				mDialog.setCancelable(true);
				
			}

			@Override
			public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
				
			}

			@Override
			public void onLogout() {
				
			}
		});
	}

	private  void hangCancle(final int mPosition) {
		try {
			// Sends the order's id; any exception while building the request is swallowed, and
			// failure and logout replies leave the list untouched.
			final OrderInfoBean order = mProList.get(mPosition);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", order.getId());
			new TradeAction(mContext).getHangCancle(jsonObject, true,new BaseNetCallBack<HangProModel>() {
				
				@Override
				public void onSuccess(HangProModel result) {
					ToastUtil.showToast(mContext, "撤单成功");
					// Removes the order taken by position when the cancel was confirmed.
					mProList.remove(order);
					// Unlike sell(), this path does not show the empty-state view when the last
					// order is removed.
					mAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
					
				}

				@Override
				public void onLogout() {
					
				}
			});
		} catch (Exception e) {
		}
	}
}
