/*
 * Shows a panel that slides up from the bottom and lets a new user place one order paid for by a
 * fixed ticket quota. The user picks a product group in the grid and an up or down direction, and
 * refreshView works out how many lots the quota buys. Confirming may first log in again with a
 * stored temporary password, then sends the order. On success the panel slides away and a centered
 * success dialog opens. init must run with data before show, because the goods and the amount both
 * come from the adapter's checked group. Outcomes reach the host through GuideTicketListener.
 */
package com.zentenex.taojin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.adapter.GuideTicketAdapter;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ProInfoItemBean;
import com.zentenex.taojin.model.ResCreateProBean;
import com.zentenex.taojin.model.ResLoginBean;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ArithUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideTicketDialog extends RelativeLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {
	/**
	 * Host callback, told when the backdrop is tapped, when an order succeeds and when the order
	 * request reports a logout.
	 */
	private GuideTicketListener mListener;

	public interface GuideTicketListener {
		void onCancel();

		void onSuccess();
		
		void onLogout();
	}

	private static final String TAG = GuideTicketDialog.class.getSimpleName();
	private Context mContext;
	private View mRootView;
	private View view_top;
	private View rl_body;
	private GridView gv_pro;
	private TextView tv_unit_price;
	private TextView tv_count;
	private TextView tv_ticket_selected;
	private TextView tv_ticket_total;
	private TextView tv_one_point_money;
	private RadioGroup rg_buy_type;
	private RadioButton rb_buy_up;
	private Button bt_confirm;
	private GuideTicketAdapter mAdapter;
	/**
	 * Ticket value that is split into whole lots by each goods item's unit price.
	 */
	private final int TICKET_QUOTA = 100;
	/**
	 * Lot count last computed by refreshView and sent as the order amount; it changes only when
	 * init or a grid click runs refreshView.
	 */
	private int mAmout;
	/**
	 * Success dialog, built on the first successful order and then reused; the close and
	 * navigation cases in onClick come only from its buttons, so it exists by then.
	 */
	Dialog mDialog;

	public GuideTicketDialog(Context context, GuideTicketListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		// Attaching to this view makes mRootView the view itself; the panel stays GONE until show
		// is called.
		mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_new_user_ticket, this, true);
		findviews();
		setVisibility(GONE);
	}

	private void findviews() {
		view_top = mRootView.findViewById(R.id.view_top);
		rl_body = mRootView.findViewById(R.id.rl_body);
		gv_pro = (GridView) mRootView.findViewById(R.id.gv_pro);
		tv_unit_price = (TextView) mRootView.findViewById(R.id.tv_unit_price);
		tv_count = (TextView) mRootView.findViewById(R.id.tv_count);
		tv_ticket_selected = (TextView) mRootView.findViewById(R.id.tv_ticket_selected);
		tv_ticket_total = (TextView) mRootView.findViewById(R.id.tv_ticket_total);
		tv_one_point_money = (TextView) mRootView.findViewById(R.id.tv_one_point_money);
		rg_buy_type = (RadioGroup) mRootView.findViewById(R.id.rg_buy_type);
		rb_buy_up = (RadioButton) mRootView.findViewById(R.id.rb_buy_up);
		bt_confirm = (Button) mRootView.findViewById(R.id.bt_confirm);

		// This view handles every click, grid tap and radio change, and routes each by id.
		gv_pro.setOnItemClickListener(this);
		rg_buy_type.setOnCheckedChangeListener(this);
		view_top.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
	}

	public void init(List<ProGroupBean> list) {
		// The adapter is created once and reused on later init calls.
		if (mAdapter == null) {
			mAdapter = new GuideTicketAdapter(mContext);
			gv_pro.setAdapter(mAdapter);
		}
		// The first group is checked for each new list, and refreshView then recomputes the goods
		// and the amount from it.
		mAdapter.setCheckedIndex(0);
		mAdapter.setDataSource(list);
		refreshView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			MyApplication application = (MyApplication)mContext.getApplicationContext();
			// When the application asks for auto login, login runs first and calls createOrder
			// only after it succeeds.
			if (application.isNeedAutoLogin()) {
				login();
			} else {
				createOrder();
			}
			break;
		// This id and the next two belong to the success dialog's layout, not to this panel.
		case R.id.view_close:
			mDialog.cancel();
			break;
		case R.id.bt_to_live:
			mDialog.dismiss();
			mDialog.cancel();
			break;
		case R.id.bt_to_order:
			mDialog.dismiss();
			mDialog.cancel();
			// The broadcast is sent first, then the application is asked to clear temporary
			// activities with MainActivity as the reference.
			mContext.sendBroadcast(new Intent(Globparams.TO_MY_ORDER_ACTION));
			((MyApplication)mContext.getApplicationContext()).clearTempActivityInBackStack(MainActivity.class);
			break;
		// Tapping the backdrop above the body counts as a cancel.
		case R.id.view_top:
			mListener.onCancel();
			dismiss();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_buy_up:
			// Up uses red styling and down uses green, and both labels are restyled together.
			tv_unit_price.setBackgroundResource(R.drawable.btn_red_default_shape);
			tv_count.setBackgroundResource(R.drawable.btn_red_default_shape);
			
			tv_unit_price.setTextColor(ContextCompat.getColor(mContext, R.color.buy_red));
			tv_count.setTextColor(ContextCompat.getColor(mContext, R.color.buy_red));
			
			// Codes 1 for up and 2 for down match the trade_type that createOrder derives from
			// rb_buy_up.
			mAdapter.setBuyType(1);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.rb_buy_down:
			tv_unit_price.setBackgroundResource(R.drawable.btn_green_default_shape);
			tv_count.setBackgroundResource(R.drawable.btn_green_default_shape);
			
			tv_unit_price.setTextColor(ContextCompat.getColor(mContext, R.color.buy_green));
			tv_count.setTextColor(ContextCompat.getColor(mContext, R.color.buy_green));
			
			mAdapter.setBuyType(2);
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each group has its own goods list, so a new selection needs refreshView to pick new
		// goods and recount the lots.
		mAdapter.setCheckedIndex(position);
		mAdapter.notifyDataSetChanged();
		refreshView();
	}

	public void show() {
		// The backdrop is made opaque again because dismiss left its alpha at 0.
		view_top.setAlpha(1);
		setVisibility(View.VISIBLE);
		AnimationSet animationSet = new AnimationSet(true);
		// The body slides from one of its own heights below up into place.
		TranslateAnimation t_animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		t_animation.setDuration(300);
		animationSet.addAnimation(t_animation);
		rl_body.startAnimation(animationSet);
	}

	public void dismiss() {
		// Any running show slide is stopped so the exit slide starts from the resting position.
		rl_body.clearAnimation();
		view_top.setAlpha(0);
		AnimationSet animationSet = new AnimationSet(true);
		// The body slides down by its own height, and the whole view turns GONE only when that
		// ends, so the slide stays visible.
		TranslateAnimation t_animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		t_animation.setDuration(300);
		animationSet.addAnimation(t_animation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
			}
		});
		rl_body.startAnimation(animationSet);
	}

	private void login() {
		MyApplication application = (MyApplication)mContext.getApplicationContext();
		// 自动登录
		final String tempPwd = application.getTempPassword();
		// When the stored mobile is "0" or the temporary password is empty, the method returns
		// without a request and no order is sent.
		if ("0".equals(UserUtil.getMoblie(mContext)) || tempPwd.isEmpty()) {
			return;
		}
		// The push id falls back to an empty string if the push client throws.
		String pushId = "";
		try {
			pushId = MiPushClient.getRegId(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", UserUtil.getMoblie(mContext));
			jsonObject.put("password", tempPwd);
			jsonObject.put("push_id", pushId);
			new UserAction(mContext).login(jsonObject, new BaseNetCallBack<ResLoginBean>() {

				@Override
				public void onSuccess(ResLoginBean bean) {
					// The order goes out only after login succeeds; a failed login leaves the
					// panel open with nothing sent.
					createOrder();
				}

				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createOrder() {
		try {
			JSONObject jsonObject = new JSONObject();
			// The goods and the amount both come from the last refreshView, so they match the
			// checked group.
			jsonObject.put("goods_id", getCurrentGoods().getGoods_id());
			jsonObject.put("trade_type", rb_buy_up.isChecked() ? 1 : 2);
			jsonObject.put("amount", mAmout);
			jsonObject.put("use_ticket", 2);
			jsonObject.put("target_profit", 7);
			jsonObject.put("stop_loss", 7);
			jsonObject.put("app_id", mAdapter.getCheckedItem().getApp_id());
			jsonObject.put("deferred", 2);
			new TradeAction(mContext).createPro(jsonObject, new BaseNetCallBack<ResCreateProBean>() {

				@Override
				public void onSuccess(ResCreateProBean bean) {
					//使用过新手代金券
					UserUtil.setHasNoviceTicket(mContext, false);
					// The listener is told before the slide-out starts, and the success dialog
					// opens while the panel animates away.
					mListener.onSuccess();
					dismiss();
					showSuccessDialog();
				}

				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
				}

				@Override
				public void onLogout() {
					// A logout reply closes the panel and leaves the next step to the host.
					mListener.onLogout();
					dismiss();
				}
				
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void refreshView() {
		ProInfoItemBean infoItemBean = getCurrentGoods();
		// The unit price is cut to an int before dividing, so the shown price and the lot count
		// are whole numbers.
		int unitPrice = (int) infoItemBean.getUnit_price();
		// Integer division drops the remainder; for example, a unit price of 30 gives 100 / 30 = 3
		// lots, which uses 90 of the quota.
		mAmout = TICKET_QUOTA / unitPrice;
		tv_unit_price.setText(unitPrice + "\u5143/\u624b");
		tv_count.setText(mAmout + "\u624b");
		tv_ticket_selected.setText("" + mAmout);
		tv_ticket_total.setText("" + mAmout);
		// The per-point gain is ArithUtil.mul of the item's k_amount and the lot count.
		tv_one_point_money.setText("\u6bcf\u6ce2\u52a8\u4e00\u4e2a\u70b9\uff0c\u80fd\u6536\u76ca" + ArithUtil.mul(infoItemBean.getK_amount(), mAmout) + "\u5143");
	}

	/**
	 * Picks the goods item in the checked group whose unit price equals TICKET_QUOTA, or else the
	 * dearest one below it. Returns null when every item costs more than the quota.
	 */
	private ProInfoItemBean getCurrentGoods() {
		ProInfoItemBean goods = null;
		for (ProInfoItemBean item : mAdapter.getCheckedItem().getGoods_list()) {
			if (item.getUnit_price() <= TICKET_QUOTA && (goods == null || item.getUnit_price() > goods.getUnit_price())) {
				goods = item;
			}
		}
		return goods;
	}

	private void showSuccessDialog() {
		// Built once; later successes reuse the same dialog and the listeners already set on it.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.dialog);
			View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_novice_create_order_success, null);
			View view_close = root.findViewById(R.id.view_close);
			View bt_to_live = root.findViewById(R.id.bt_to_live);
			View bt_to_order = root.findViewById(R.id.bt_to_order);
			view_close.setOnClickListener(this);
			bt_to_live.setOnClickListener(this);
			bt_to_order.setOnClickListener(this);
			mDialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Touches outside the dialog do not close it.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.getWindow().setGravity(Gravity.CENTER);
		}
		// The guard avoids calling show on a dialog that is already visible.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	/**
	 * Refreshes the application price map, then copies each group's latest price by product code.
	 * A group whose code has no entry keeps its previous price.
	 */
	public void onPriceChanged() {
		try {
			MyApplication application = (MyApplication)mContext.getApplicationContext();
			// The application's map is refreshed before it is read, so each group gets the newest
			// price.
			application.setPriceMap();
			Map<String, LatestProPriceBean> priceMap = application.getPriceMap();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				ProGroupBean proGroupBean = mAdapter.getItem(i);
				LatestProPriceBean priceBean = priceMap.get(proGroupBean.getPro_code());
				if (priceBean != null) {
					proGroupBean.setLatest_price(priceBean.getLatest_price());
				}
			}
			// Redraws the grid with the copied prices; any exception in the loop is printed and
			// not rethrown.
			mAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
