/*
 * Builds and drives a bottom-anchored order dialog for one product group, then submits the order
 * through TradeAction. Callers may first pass pending-order data with setHangDialog, then call
 * buildOrderCreateDialog, which inflates the layout and runs initView, initListener and initData
 * in that order before showing the window. Choosing a tier calls refreshData, which picks the
 * current item from the group's goods list and rebuilds the count list and stop sliders. Count and
 * payment-mode changes run through onValueChange to recompute the price, fee and per-point text.
 * The place button reads the shared fields mCount, mTradeType, isPriceFlag and mCurrentPro. It
 * then creates a pending order, edits one, or opens a position, depending on the group's isHang
 * value.
 */
package com.zentenex.taojin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.adapter.OrderCreateCountAdapter;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.listener.CustomBtnListener;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.OrderInfoBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ProInfoItemBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.model.ResCreateProBean;
import com.zentenex.taojin.model.TicketBean;
import com.zentenex.taojin.net.api.TradeAction;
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
 * Holds one built Dialog plus references to all of its widgets. Each buildOrderCreateDialog call
 * replaces them, so onPriceChanged and the click handlers always act on the most recently built
 * dialog.
 */
public class BuildOrderDialog {

	private final static String TAG = BuildOrderDialog.class.getSimpleName();

	/**
	 * Typed as Context, but the hang success paths cast it to Activity. onPriceChanged and the
	 * success dialog cast its application context to MyApplication, so it must be an Activity of
	 * this app.
	 */
	private Context mActivity;

	private TextView mType; // 类型，挂单或普通（建仓）
	private TextView mProduct; // 产品名
	private TextView mPrice; // 最新价格
	private TextView mFloat; // 涨跌txt
	private ImageView mClose; // 关闭

	private LinearLayout mUpMoneyLayout; // 买涨按钮
	private TextView mUpMoneyText;
	private TextView mUpMoneyContent; // 上涨赚钱
	private LinearLayout mDownMoneyLayout; // 买跌按钮
	private TextView mDownMoneyText;
	private TextView mDownMoneyContent; // 下跌赚钱


	// 挂单新增
	private LinearLayout mHangLayout;
	/**
	 * Trigger price for a pending order; createHang and editHang refuse to submit while it is
	 * empty after trimming.
	 */
	private EditText mHangEdit;
	private LinearLayout mRangeLayout;
	/**
	 * Sent as float_point. refreshData prefills it from the group's tmp value, or from the saved
	 * float point when editing.
	 */
	private EditText mRangeEdit;

	/**
	 * The three tier buttons map to indexes 0, 1 and 2 of mList, both for their labels and for
	 * refreshData.
	 */
	private RadioButton mTypeLow;
	private RadioButton mTypeInthe;
	private RadioButton mTypeHigh;

	/**
	 * Horizontal list of count labels; the adapter position a user taps becomes mCount.
	 */
	private RecyclerView mCountList;// 购买手数列表

	private TextView mPointMoney; // 多少个点钱
	private ImageView mPriceIcon; // 价格按钮
	private TextView mMoney; // 余额
	private TextView mRecharge; // 充值按钮
	private ImageView mVoucherIcon; // 代金券icon
	private TextView mVoucher; // 代金券
	/**
	 * Stop-loss slider. Its maximum comes from the current item's max_stop_loss, and its value is
	 * sent as stop_loss.
	 */
	private GreenSeeekBar sbr_down;
	/**
	 * Profit slider. Its value is sent as stop_profit for pending orders but as target_profit by
	 * createOrder.
	 */
	private RedSeeekBar sbr_up;
	private TextView mMoneyPrice; // 单位价格
	private TextView mMoneyContent; // 单位
	private TextView mAmount; // 含手续费
	private Button mPlace; // 预约订单按钮
	private LinearLayout mlinear;

	private OrderCreateCountAdapter mCountAdapter;
	private LinearLayoutManager mLayoutManager;
	private Dialog dialog;
	/**
	 * Goods list of the group. initData reads entries 0, 1 and 2 unconditionally, so it must hold
	 * at least three items.
	 */
	private List<ProInfoItemBean> mList;

	private ProInfoItemBean mCurrentPro; // 当前商品
	/**
	 * Maps goods id to voucher count. When several tickets list the same goods id, the last ticket
	 * processed overwrites the earlier count.
	 */
	private Map<String, Integer> ticketMap = new HashMap<String, Integer>();
	private int ticketCount;

	private ResAccountBean mResbean;
	/**
	 * Value 1 styles and submits the order as buy-up; the down button sets 2, and setTradeType
	 * treats any value other than 1 as buy-down.
	 */
	private int mTradeType;
	private ProGroupBean mProBean;
	private List<String> mCountModles = new ArrayList<String>();
	private int mCount = 1; // 购买手数（默认为1）

	private boolean isPriceFlag = true; // ture 价格支付  false 优惠券支付

	/**
	 * Read only when the group's isHang is 2, where its amount and stop values preset the form.
	 */
	private OrderInfoBean mInfoBean;
	private String mHandId;
	private String mTempPrice;
	private String mFloatPoint;

	/**
	 * Must be called before buildOrderCreateDialog when editing a pending order, because initData
	 * and refreshData read these fields during the build.
	 */
	public void setHangDialog(OrderInfoBean infoBean, String hangid, String price, String floatpoint){
		mInfoBean = infoBean;
		mHandId = hangid;
		mTempPrice = price;
		mFloatPoint = floatpoint;

	}

	/**
	 * The type argument is the initial trade type passed to setTradeType. If show throws, the
	 * exception is printed and the unshown dialog is still returned.
	 */
	public Dialog buildOrderCreateDialog(Context activity , ProGroupBean bean  , ResAccountBean resbean , int type) {
		mActivity = activity;
		mProBean = bean;
		mResbean = resbean;
		mTradeType = type;
		dialog = new Dialog(activity, R.style.initdialog);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_build_order, null);
		dialog.setContentView(view);

		// Order matters: views must be bound before listeners are attached and before initData
		// writes text into them.
		initView(dialog);
		initListener();
		initData();

		Window windowDialog = dialog.getWindow();
		windowDialog.setGravity(Gravity.BOTTOM);
		windowDialog.setWindowAnimations(R.style.dialogstyle); // 添加动画
		WindowManager.LayoutParams lp = windowDialog.getAttributes();
		windowDialog.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);   //软键盘默认隐藏，弹出时调整布局
		lp.x = 0; // 新位置X坐标
		lp.y = -20; // 新位置Y坐标
		// The window spans the full screen width.
		lp.width = mActivity.getResources().getDisplayMetrics().widthPixels; // 宽度
		// Passing 0 for both specs equals MeasureSpec.UNSPECIFIED with size 0, so the measured
		// height is the layout's natural height, which becomes the window height.
		view.measure(0, 0);
		lp.height = view.getMeasuredHeight();

		lp.alpha = 9.0f; // 透明度
		windowDialog.setAttributes(lp);
		// Touching outside the window cancels the dialog.
		dialog.setCanceledOnTouchOutside(true);

		try{
			dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}

		return dialog;
	}

	private void initView(Dialog dialog) {
		mType = (TextView) dialog.findViewById(R.id.dialog_order_type);
		mProduct = (TextView) dialog.findViewById(R.id.dialog_order_product);
		mPrice = (TextView) dialog.findViewById(R.id.dialog_order_price);
		mFloat = (TextView) dialog.findViewById(R.id.dialog_order_float);
		mClose = (ImageView) dialog.findViewById(R.id.dialog_order_close);

		mUpMoneyLayout = (LinearLayout) dialog.findViewById(R.id.dialog_order_up_money_layout);
		mUpMoneyText = (TextView) dialog.findViewById(R.id.dialog_order_up_money_text);
		mUpMoneyContent = (TextView) dialog.findViewById(R.id.dialog_order_up_money_content);
		mDownMoneyLayout = (LinearLayout) dialog.findViewById(R.id.dialog_order_down_money_layout);
		mDownMoneyText = (TextView) dialog.findViewById(R.id.dialog_order_down_money_text);
		mDownMoneyContent = (TextView) dialog.findViewById(R.id.dialog_order_down_money_content);

		mHangLayout = (LinearLayout)dialog.findViewById(R.id.dialog_order_hang_layout);
		mHangEdit = (EditText)dialog.findViewById(R.id.et_price_num);
		mRangeLayout = (LinearLayout)dialog.findViewById(R.id.dialog_order_range_layout);
		mRangeEdit = (EditText)dialog.findViewById(R.id.et_price_range);

		mTypeLow = (RadioButton) dialog.findViewById(R.id.dialog_order_type_low);
		mTypeInthe = (RadioButton) dialog.findViewById(R.id.dialog_order_type_inthe);
		mTypeHigh = (RadioButton) dialog.findViewById(R.id.dialog_order_type_high);
		mCountList = (RecyclerView) dialog.findViewById(R.id.dialog_order_count_list);

		mPointMoney = (TextView) dialog.findViewById(R.id.dialog_order_point_money);
		mPriceIcon = (ImageView) dialog.findViewById(R.id.dialog_order_price_icon);
		mMoney = (TextView) dialog.findViewById(R.id.dialog_order_money);
		mRecharge = (TextView) dialog.findViewById(R.id.dialog_order_recharge);
		mVoucherIcon = (ImageView) dialog.findViewById(R.id.dialog_order_voucher_icon);
		mVoucher = (TextView) dialog.findViewById(R.id.dialog_order_voucher);

		sbr_up = (RedSeeekBar) dialog.findViewById(R.id.dialog_order_up);
		sbr_down = (GreenSeeekBar) dialog.findViewById(R.id.dialog_order_down);

		mMoneyPrice = (TextView) dialog.findViewById(R.id.dialog_order_money_price);
		mMoneyContent = (TextView) dialog.findViewById(R.id.order_create_money_center);
		mAmount = (TextView) dialog.findViewById(R.id.dialog_order_amount);
		mPlace = (Button) dialog.findViewById(R.id.dialog_order_place_button);

		mlinear = (LinearLayout) dialog.findViewById(R.id.tv_up_down_linear);

		// This manager is kept in a field because the count click handler and the voucher switch
		// scroll it later.
		mLayoutManager = new LinearLayoutManager(mActivity);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mCountList.setLayoutManager(mLayoutManager);
		mCountAdapter = new OrderCreateCountAdapter(mActivity);
		mCountList.setAdapter(mCountAdapter);

			// 根据交易显示设置买涨买跌文字
			isAccountShowHide();
	}

	/**
	 * All ten clickable views share mListener, which dispatches on view id.
	 */
	private void initListener() {
		mClose.setOnClickListener(mListener);
		mUpMoneyLayout.setOnClickListener(mListener);
		mDownMoneyLayout.setOnClickListener(mListener);
		mTypeLow.setOnClickListener(mListener);
		mTypeInthe.setOnClickListener(mListener);
		mTypeHigh.setOnClickListener(mListener);
		mPriceIcon.setOnClickListener(mListener);
		mVoucherIcon.setOnClickListener(mListener);
		mRecharge.setOnClickListener(mListener);
		mPlace.setOnClickListener(mListener);

		mCountAdapter.setOnCountClickListener(new OrderCreateCountAdapter.OnCountClickListener() {
			@Override
			public void onOrderClick(int position) {
				// A tap is ignored only when the list is both scrolling and computing layout;
				// either condition alone still lets it through.
				if (mCountList.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
						&& mCountList.isComputingLayout()){}
				else{
					// Positions past 3 scroll the list so that position minus 3 sits at offset 0.
					// For example, tapping position 6 brings item 3 to the start.
					if (position > 3) {
						mLayoutManager.scrollToPositionWithOffset(position - 3, 0);
						mLayoutManager.setStackFromEnd(true);
					}

					// In voucher mode, any position other than 1 forces the count back to 1 and
					// shows the one-hand prompt. For example, tapping position 4 yields
					// onValueChange(1).
					mCount = position;
					if (isPriceFlag) {
						mCount = position;
						onValueChange(mCount);
					} else {
					    if (position == 1){
							mCount = position;
					    }else {
                            mCount = 1;
                            showCountDialog();
                        }
						onValueChange(mCount);
					}
				}
			}
		});
	}

	private void initData() {
		// The deal-show preference switches the whole dialog between trading wording and plain
		// purchase wording. The pending-order inputs appear only when it is set and isHang is 1 or
		// 2.
		if (PreferenceTools.getDealShow(mActivity)){
			mType.setVisibility(View.VISIBLE);
			if (mProBean.getIsHang() == 1 || mProBean.getIsHang() == 2){
				mHangLayout.setVisibility(View.VISIBLE);
				mRangeLayout.setVisibility(View.VISIBLE);
				mType.setText("挂单");
			}else{
				mHangLayout.setVisibility(View.GONE);
				mRangeLayout.setVisibility(View.GONE);
				mType.setText("建仓");
			}
		}else{
			mHangLayout.setVisibility(View.GONE);
			mRangeLayout.setVisibility(View.GONE);
			mType.setVisibility(View.GONE);
		}
		mList = mProBean.getGoods_list();
		if (PreferenceTools.getDealShow(mActivity)) {
			mProduct.setText(mProBean.getPro_name());
		} else {
			// 只显示产品名称的最后一个字
			mProduct.setText(mProBean.getPro_name().substring(mProBean.getPro_name().length() - 1));
		}

		// The change is latest price minus the previous close, and the percentage is |change| ×
		// 100 divided by that close with scale 2. For example, latest 102.5 over close 100 gives
		// "+2.5  +2.5%", while 98 gives "-2.0   -2.0%".
		double price = ArithUtil.sub(mProBean.getLatest_price(), mProBean.getPrice_end_lastday());
		double per = 0;
		if (mProBean.getPrice_end_lastday() != 0.0) {
			per = ArithUtil.div(
					ArithUtil.mul(Math.abs(price), 100), mProBean.getPrice_end_lastday(), 2);
		}

		// A zero change takes the rise colour and the plus signs.
		if (price >= 0) {
			mPrice.setTextColor(Color.parseColor("#FFF34334"));
			mFloat.setTextColor(Color.parseColor("#FFF34334"));
			mFloat.setText("+" + price + "  +" + per + "%");
		} else {
			mPrice.setTextColor(Color.parseColor("#FF0FBC62"));
			mFloat.setTextColor(Color.parseColor("#FF0FBC62"));
			mFloat.setText(price + "   -" + per + "%");
		}
		mPrice.setText(mProBean.getLatest_price() + "");

		setTradeType(mTradeType);
		String unit;
		if (PreferenceTools.getDealShow(mActivity)){
			unit ="元/手";
		}else{
			unit ="元/件";
		}
		// The int cast drops the fraction, so a unit price of 8.8 is shown as "8元/手".
		mTypeLow.setText((int)mList.get(0).getUnit_price() + unit);
		mTypeInthe.setText((int)mList.get(1).getUnit_price() + unit);
		mTypeHigh.setText((int)mList.get(2).getUnit_price() + unit);

		// The same index checks a radio and is passed to refreshData as the position in mList.
		int index = mProBean.getCheckedIndex();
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

		// When editing, the adapter highlights the saved amount minus one, because adapter
		// positions are zero-based; otherwise it highlights the first label.
		if (mProBean.getIsHang() == 2){
			mCountAdapter.setPosition(mInfoBean.getAmount() - 1);
		}else{
			mCountAdapter.setPosition(0);
		}

		// refreshData must run before setTicketInfo, which reads mCurrentPro.
		refreshData(index);

		setTicketInfo(mResbean);
	}

	/**
	 * Flattens every ticket's goods ids into ticketMap, then shows the count for the current item,
	 * or 0 if none. It is called only from initData, so the displayed count reflects the item
	 * chosen at build time.
	 */
	private void setTicketInfo(ResAccountBean ticketInfoBean) {
		List<TicketBean> list = ticketInfoBean.getResponse().getData().getTicket();
		ticketMap.clear();
		for (TicketBean ticket : list) {
			List<String> goodsIdList = ticket.getGoods_id();
			for (String goodsId : goodsIdList) {
				ticketMap.put(goodsId, ticket.getCount());
			}
		}

		Integer val = ticketMap.get(mCurrentPro.getGoods_id());
		ticketCount = val == null ? 0 : val;
		mVoucher.setText(ticketCount + "");
	}

	/**
	 * For example, max_buy 5 produces labels "1手" to "5手", or "1件" to "5件" without deal-show. A
	 * max_buy of 0 or less produces an empty list.
	 */
	private void refreshData(int position) {
		mCurrentPro = mList.get(position);
		mCountModles.clear();
		String unit;
		if (PreferenceTools.getDealShow(mActivity)){
			unit ="手";
		}else{
			unit ="件";
		}
		for (int i = 1; i <= mCurrentPro.getMax_buy(); i++) {
			mCountModles.add(i + unit);
		}
		mCountAdapter.addAll(mCountModles);

		sbr_up.setMaxValue(mCurrentPro.getMax_target_profit());
		sbr_down.setMaxValue(mCurrentPro.getMax_stop_loss());

		// Edit mode parses the saved stop strings as ints for the sliders and restores the saved
		// price and float point. Otherwise both sliders start at their maximums and only the range
		// field is prefilled.
		if (mProBean.getIsHang() == 2){
			sbr_down.setValue(Integer.parseInt(mInfoBean.getStop_loss()));
			sbr_up.setValue(Integer.parseInt(mInfoBean.getStop_profit()));
			mHangEdit.setText(mTempPrice);
			mRangeEdit.setText(mFloatPoint);
		}else{
			sbr_down.setValue(mCurrentPro.getMax_stop_loss());
			sbr_up.setValue(mCurrentPro.getMax_target_profit());

			mRangeEdit.setText(mProBean.getTmp());
		}

		// The current mCount is kept across tier changes and recomputed against the new item.
		onValueChange(mCount);
	}

	/**
	 * In price mode, the fee is count × trade_free and the price text is unit_price × count. For
	 * example, count 2, unit price 10 and fee 0.5 show "20.0" and "(含手续费1.0元)". In voucher mode
	 * the fee stays 0 and the price text shows the count in voucher units.
	 */
	private void onValueChange(int value) {
		if (isPriceFlag) {
			mPriceIcon.setImageResource(R.mipmap.icon_order_bg_sel);
			mVoucherIcon.setImageResource(R.mipmap.icon_order_bg_nol);
		} else {
			mVoucherIcon.setImageResource(R.mipmap.icon_order_bg_sel);
			mPriceIcon.setImageResource(R.mipmap.icon_order_bg_nol);
		}

		// 手续费
		double amount = 0;
		if (isPriceFlag) {
			amount = ArithUtil.mul(value , mCurrentPro.getTrade_free());
			mMoneyContent.setText("元");
			mMoneyPrice.setText(mCurrentPro.getUnit_price() * value + "");
		} else {
			mMoneyContent.setText("张现金券");
			mMoneyPrice.setText(value+ "");
		}

		// The balance is reread for this app id on every call, so the local deduction made after
		// createOrder shows the next time.
		mMoney.setText(UserUtil.getAvailableBalance(mActivity,mProBean.getApp_id()));
		// Profit per point is count × k_amount; for example, 2 × 1.5 shows 3.0.
		mPointMoney.setText(
				"每波动1个点，盈亏"
						+ ArithUtil.mul(value, mCurrentPro.getK_amount()) + "元");
		mAmount.setText("(含手续费"+amount+"元)");
		// Both sliders receive the same per-point amount and the current count.
		sbr_up.setK_amount(mCurrentPro.getK_amount(), value);
		sbr_down.setK_amount(mCurrentPro.getK_amount(), value);

	}

	/**
	 * Highlights the chosen side and recolours the place button; the button text depends on the
	 * deal-show preference.
	 */
	private void setTradeType(int type) {
		if (type == 1) {
			mUpMoneyLayout.setBackgroundResource(R.drawable.bg_order_left_red);
			mUpMoneyText.setTextColor(mActivity.getResources().getColor(R.color.c_ffffff));
			mUpMoneyContent.setTextColor(mActivity.getResources().getColor(R.color.c_ffffff));
			mDownMoneyLayout.setBackgroundResource(R.drawable.bg_order_right_gray);
			mDownMoneyText.setTextColor(mActivity.getResources().getColor(R.color.c_000000));
			mDownMoneyContent.setTextColor(mActivity.getResources().getColor(R.color.c_999999));
			mPlace.setBackgroundResource(R.color.c_f24957);
			if (PreferenceTools.getDealShow(mActivity)) {
				mPlace.setText("买涨下单");
			} else {
				mPlace.setText("购买");
			}
		} else {
			mUpMoneyLayout.setBackgroundResource(R.drawable.bg_order_left_gray);
			mUpMoneyText.setTextColor(mActivity.getResources().getColor(R.color.c_000000));
			mUpMoneyContent.setTextColor(mActivity.getResources().getColor(R.color.c_999999));
			mDownMoneyLayout.setBackgroundResource(R.drawable.bg_order_right_green);
			mDownMoneyText.setTextColor(mActivity.getResources().getColor(R.color.c_ffffff));
			mDownMoneyContent.setTextColor(mActivity.getResources().getColor(R.color.c_ffffff));
			mPlace.setBackgroundResource(R.color.c_32992b);
			if (PreferenceTools.getDealShow(mActivity)) {
				mPlace.setText("买跌下单");
			} else {
				mPlace.setText("购买");
			}
		}
	}

	/**
	 * Refreshes the application's price map, then repeats initData's change and percentage formula
	 * using the entry for this product code. Any exception, such as a missing entry, is printed
	 * and leaves the previous values on screen.
	 */
	public void onPriceChanged(){
		try{
			MyApplication application = (MyApplication)mActivity.getApplicationContext();
			application.setPriceMap();
			Map<String, LatestProPriceBean> priceMap = application.getPriceMap();
			// Groups flagged as coming from fx leave the price views untouched.
			if (mProBean.isFromFx()) {
			} else {
				mPrice.setText(priceMap.get(mProBean.getPro_code()).getLatest_price() + "");
				double price = ArithUtil.sub(
						priceMap.get(mProBean.getPro_code()).getLatest_price(),
						priceMap.get(mProBean.getPro_code()).getPrice_end_lastday());
				double per = 0;
				if (priceMap.get(mProBean.getPro_code()).getPrice_end_lastday() != 0.0) {
					per = ArithUtil.div(
							ArithUtil.mul(Math.abs(price), 100),
							priceMap.get(mProBean.getPro_code()).getPrice_end_lastday(), 2);
				}

				if (price >= 0) {
					mPrice.setTextColor(Color.parseColor("#FFF34334"));
					mFloat.setTextColor(Color.parseColor("#FFF34334"));
					mFloat.setText("+" + price + "  +" + per + "%");
				} else {
					mPrice.setTextColor(Color.parseColor("#FF0FBC62"));
					mFloat.setTextColor(Color.parseColor("#FF0FBC62"));
					mFloat.setText(price + "   -" + per + "%");
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/*
	 * 弹出现金券购买手数对话框
	 */
	private void showCountDialog() {
		// Both buttons reset the adapter highlight to the first label; the caller has already set
		// mCount to 1.
		final PrompDialog dialog = new PrompDialog(mActivity,
				"现金券只能购买一手", null, "确定");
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
	 * Only the trade-type, tier and payment-mode cases change state; that state is read back when
	 * the place button submits.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 关闭弹对话框
			case R.id.dialog_order_close:
				dialog.dismiss();
				dialog.cancel();
				break;
			// 买涨
			case R.id.dialog_order_up_money_layout:
				// Trade-type clicks only restyle the dialog; the stored value is read at submit
				// time.
				mTradeType = 1;
				setTradeType(mTradeType);
				break;
			case R.id.dialog_order_down_money_layout:
				// 买跌
				mTradeType = 2;
				setTradeType(mTradeType);
				break;
			// 低
			case R.id.dialog_order_type_low:
				// Tier clicks go through refreshData, which keeps the current count and payment
				// mode.
				refreshData(0);
				break;
			// 中
			case R.id.dialog_order_type_inthe:
				refreshData(1);
				break;
			// 高
			case R.id.dialog_order_type_high:
				refreshData(2);
				break;
			// 价格
			case R.id.dialog_order_price_icon:
				// Unlike the voucher case, this does not call onValueChange. The fee and price
				// text are recomputed here for the current mCount, and the per-point text is
				// already independent of mode.
				mPriceIcon.setImageResource(R.mipmap.icon_order_bg_sel);
				mVoucherIcon.setImageResource(R.mipmap.icon_order_bg_nol);
				isPriceFlag = true;
				double amount = ArithUtil.mul(mCount , mCurrentPro.getTrade_free());
				mAmount.setText("(含手续费"+amount+"元)");
				mMoneyPrice.setText(mCurrentPro.getUnit_price()*mCount + "");
				break;
			// 充值
			case R.id.dialog_order_recharge:
				// The order dialog is closed before the recharge screen opens.
				dialog.dismiss();
				mActivity.startActivity(new Intent(mActivity, BeforeRechargeActivity.class));
				break;
			// 优惠券
			case R.id.dialog_order_voucher_icon:
				mVoucherIcon.setImageResource(R.mipmap.icon_order_bg_sel);
				mPriceIcon.setImageResource(R.mipmap.icon_order_bg_nol);
				// Switching to vouchers zeroes the fee text, sets the count to one hand for every
				// app and scrolls the count list back to its first item.
				isPriceFlag = false;
				mAmount.setText("(含手续费0元)");
				mCount = 1;
				onValueChange(mCount);

				mCountAdapter.setPosition(0);
				mLayoutManager.scrollToPositionWithOffset(0, 0);
				mLayoutManager.setStackFromEnd(true);
				break;
			// An isHang of 1 creates a pending order, 2 edits one, and any other value opens a
			// position at once.
			case R.id.dialog_order_place_button:
				// 预约订单
				if (mProBean.getIsHang() == 1){
					createHang();
				}else if (mProBean.getIsHang() == 2){
					editHang();
				}else{
					createOrder();
				}
				break;
			}
		}
	};

	/*
	 * 创建挂单
	 */

	private void createHang() {
		// Pending-order payload: use_ticket is 0 for price payment and 1 for voucher payment, and
		// deferred is 1 and 2 for the same two modes.
		String price = mHangEdit.getText().toString().trim();
		if (price == null || "".equals(price)) {
			ToastUtil.showToast(mActivity, "请完善数据");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("price", price);
			jsonObject.put("float_point", mRangeEdit.getText().toString().trim());
			jsonObject.put("goods_id", mCurrentPro.getGoods_id());
			jsonObject.put("trade_type", mTradeType);
			jsonObject.put("amount", mCount);
			jsonObject.put("use_ticket", isPriceFlag ? 0 : 1);
			jsonObject.put("stop_profit", sbr_up.getValue());
			jsonObject.put("stop_loss", sbr_down.getValue());
			jsonObject.put("app_id", mProBean.getApp_id());
			jsonObject.put("deferred", isPriceFlag ? 1 : 2);

			TradeAction action = new TradeAction(mActivity);
			// On success, the right button broadcasts TO_ORDER_HANG_ACTION and leaves this dialog
			// open, while the left button closes it. Failure handling reacts only to code -2, and
			// logout closes the dialog.
			action.createHangPro(jsonObject, new BaseNetCallBack<ResCreateProBean>() {
				@Override
				public void onSuccess(ResCreateProBean result) {
					PublicDialog.hangSuccessDialog((Activity)mActivity, "关闭", "挂单列表", "挂单成功", new CustomBtnListener() {
						@Override
						public void rightClick() {
							mActivity.sendBroadcast(new Intent(Globparams.TO_ORDER_HANG_ACTION));
						}

						@Override
						public void leftClick() {
							dialog.dismiss();
							dialog.cancel();
						}
					});
				}
				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
					if (errorCode == -2){
						showRechargeDialog();
					}
				}

				@Override
				public void onLogout() {
					dialog.dismiss();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 修改挂单
	 */
	private void editHang(){
		// Same payload as createHang plus the id of the pending order being edited.
		String price = mHangEdit.getText().toString().trim();
		if (price == null || "".equals(price)) {
			ToastUtil.showToast(mActivity, "请完善数据");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", mHandId);
			jsonObject.put("price", price);
			jsonObject.put("float_point", mRangeEdit.getText().toString().trim());
			jsonObject.put("goods_id", mCurrentPro.getGoods_id());
			jsonObject.put("trade_type", mTradeType);
			jsonObject.put("amount", mCount);
			jsonObject.put("use_ticket", isPriceFlag ? 0 : 1);
			jsonObject.put("stop_profit", sbr_up.getValue());
			jsonObject.put("stop_loss", sbr_down.getValue());
			jsonObject.put("app_id", mProBean.getApp_id());
			jsonObject.put("deferred", isPriceFlag ? 1 : 2);

			TradeAction action = new TradeAction(mActivity);
			action.getHangEdit(jsonObject, true, new BaseNetCallBack<ResCreateProBean>() {
				@Override
				public void onSuccess(ResCreateProBean result) {
					PublicDialog.hangSuccessDialog((Activity)mActivity, "关闭", "挂单列表", "修改成功", new CustomBtnListener() {
						@Override
						public void rightClick() {
							// Unlike createHang, the right button here closes the order dialog
							// before broadcasting.
							dialog.dismiss();
							dialog.cancel();
							mActivity.sendBroadcast(new Intent(Globparams.TO_ORDER_HANG_ACTION));
						}

						@Override
						public void leftClick() {
							dialog.dismiss();
							dialog.cancel();
						}
					});
				}
				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
					if (errorCode == -2){
						showRechargeDialog();
					}
				}

				@Override
				public void onLogout() {
					dialog.dismiss();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/*
	 * 创建订单
	 */

	private void createOrder() {
		// Unlike the pending-order paths, there is no price field check, and the profit value is
		// sent as target_profit.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("goods_id", mCurrentPro.getGoods_id());
			jsonObject.put("trade_type", mTradeType);
			jsonObject.put("amount", mCount);
			jsonObject.put("use_ticket", isPriceFlag ? 0 : 1);
			jsonObject.put("target_profit", sbr_up.getValue());
			jsonObject.put("stop_loss", sbr_down.getValue());
			jsonObject.put("app_id", mProBean.getApp_id());
			jsonObject.put("deferred", isPriceFlag ? 1 : 2);

			TradeAction action = new TradeAction(mActivity);
			action.createPro(jsonObject, new BaseNetCallBack<ResCreateProBean>() {
				@Override
				public void onSuccess(ResCreateProBean result) {
					// If reading the response data throws, infoBean stays the freshly constructed
					// bean.
					OrderInfoBean infoBean = new OrderInfoBean();
					try {
						infoBean = result.getResponse().getData();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Cost is deposit plus fee, and the deposit counts as 0 when a ticket was
					// used. For example, balance "500" with deposit 100 and fee 8 stores "392.0".
					double tradeDeposit;
					if (infoBean.getUse_ticket() == 1) {
						tradeDeposit = 0;
					} else {
						tradeDeposit = infoBean.getTrade_deposit();
					}

					double cost = ArithUtil.add(tradeDeposit, infoBean.getTrade_fee());
					String availableStr = UserUtil.getAvailableBalance(mActivity,mProBean.getApp_id());
					double available = ArithUtil.sub(Double.parseDouble(availableStr), cost);
					// 修改本地可用余额
					UserUtil.setAvailableBalance(mActivity, mProBean.getApp_id(), available + "");
					// 用优惠券下单成功后更新新手引导状态
					if (result.getResponse().getData().getUse_ticket() == 1) {
						UserUtil.setIsGuideNewRegTrade(mActivity, true);
						UserUtil.setNeedGuideTrade(mActivity, false);
					}
					// The order dialog closes first, then the success dialog appears.
					dialog.dismiss();
					showSuccessDialog();
				}

				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
					if (errorCode == -2){
						showRechargeDialog();
					}
				}

				@Override
				public void onLogout() {
					dialog.dismiss();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success dialog built lazily on first use and reused afterwards.
	 */
	Dialog mDialog;

	private void showSuccessDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mActivity, R.style.dialog);
			View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_create_order_success, null);
			View bt_to_live = view.findViewById(R.id.bt_to_live);
			View bt_to_order = view.findViewById(R.id.bt_to_order);

			// The live button only dismisses. The order button cancels, broadcasts
			// TO_MY_ORDER_ACTION and calls clearTempActivityInBackStack with MainActivity.
			bt_to_live.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();

				}
			});
			bt_to_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.cancel();
					mActivity.sendBroadcast(new Intent(Globparams.TO_MY_ORDER_ACTION));
					((MyApplication) (mActivity.getApplicationContext())).clearTempActivityInBackStack(MainActivity.class);
				}
			});
			mDialog.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Only its buttons close this dialog.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.getWindow().setGravity(Gravity.CENTER);
		}
		// Skips show when the reused dialog is already visible.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

    /**
     * Shown on error code -2 from any of the three submit paths. Confirm opens the recharge screen
     * and cancel only closes the prompt; the order dialog stays open in both cases.
     */
    private void showRechargeDialog() {
		final PrompDialog dialog = new PrompDialog(mActivity, "您的余额不足，请充值！", null, "去充值");
		dialog.setListener(new PrompDialog.PrompDialogListener() {

			@Override
			public void onConfirm() {
				dialog.dismiss();
				dialog.cancel();
				mActivity.startActivity(new Intent(mActivity, BeforeRechargeActivity.class));
			}

			@Override
			public void onCancel() {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Without deal-show, the subtitles become INVISIBLE and keep their space, while
	 * tv_up_down_linear becomes GONE and frees its space.
	 */
	private void isAccountShowHide(){
		if (PreferenceTools.getDealShow(mActivity)) {
			mUpMoneyText.setText("买涨");
			mUpMoneyContent.setVisibility(View.VISIBLE);
			mUpMoneyContent.setText("行情上涨就赚钱");

			mDownMoneyText.setText("买跌");
			mDownMoneyContent.setVisibility(View.VISIBLE);
			mDownMoneyContent.setText("行情下跌就赚钱");
			mlinear.setVisibility(View.VISIBLE);
		}else{
			mUpMoneyText.setText("追涨购买");
			mUpMoneyContent.setVisibility(View.INVISIBLE);
			mDownMoneyText.setText("保价购买");
			mDownMoneyContent.setVisibility(View.INVISIBLE);
			mlinear.setVisibility(View.GONE);
		}
	}


}
