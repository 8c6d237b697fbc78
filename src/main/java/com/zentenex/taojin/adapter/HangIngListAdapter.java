/*
 * Lists pending orders. Each row shows the latest price and its change since the previous close,
 * the trade direction, the order parameters and the stop-profit and stop-loss values, where "0"
 * shows as 不限. Taps on the details area, cancel and edit only forward the row position to the
 * HangViewListener given to the constructor, so all actions stay with the caller. Holders are kept
 * in view tags and rebound on every getView, and mPosition is refreshed each time so forwarded
 * positions follow recycled rows.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.OrderInfoBean;
import com.zentenex.taojin.utils.ArithUtil;

import java.util.List;

/**
 * 挂单 adapter
 */
public class HangIngListAdapter extends CommonAdapter<OrderInfoBean> {

	/**
	 * Called directly on every handled click with no null check, so it must be non-null before the
	 * first tap.
	 */
	private HangViewListener mListener = null;

	public HangIngListAdapter(Context context, List<OrderInfoBean> datas, HangViewListener listener) {
		super(context, datas);
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hang_ing, parent, false);
			holder.findViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(mDatas.get(position), position);
		return convertView;
	}

	/**
	 * One holder listens to all three clickable views and dispatches by view id.
	 */
	class ViewHolder implements View.OnClickListener {
		/** 改变颜色背景 */
		private View view_change;

		private TextView tv_pro_name;

		private TextView tv_pro_mum;

		private RelativeLayout rl_pro_details;

		private TextView tv_pro_status;

		private TextView tv_pro_amount;

		private TextView tv_hang_price;

		private TextView tv_hang_cost;

		private TextView tv_hang_service;

		private TextView tv_hang_model;

		private TextView tv_hang_date;
		/** 止盈 */
		private TextView tv_hang_up;
		/** 止损 */
		private TextView tv_hang_down;

		private TextView tv_hang_cancle;

		private TextView tv_hang_edit;

		/**
		 * Updated on each bind so a recycled row reports its current position, not the one it was
		 * created for.
		 */
		private int mPosition;

		private void findViews(View rootView) {
			view_change = rootView.findViewById(R.id.view_change);
			tv_pro_name = (TextView) rootView.findViewById(R.id.tv_pro_name);
			tv_pro_mum = (TextView) rootView.findViewById(R.id.tv_pro_mum);
			rl_pro_details = (RelativeLayout) rootView.findViewById(R.id.rl_pro_details);
			tv_pro_status = (TextView) rootView.findViewById(R.id.tv_pro_status);
			tv_pro_amount = (TextView) rootView.findViewById(R.id.tv_pro_amount);

			tv_hang_price = (TextView) rootView.findViewById(R.id.tv_hang_price);
			tv_hang_cost = (TextView) rootView.findViewById(R.id.tv_hang_cost);
			tv_hang_service = (TextView) rootView.findViewById(R.id.tv_hang_service);
			tv_hang_model = (TextView) rootView.findViewById(R.id.tv_hang_model);
			tv_hang_date = (TextView) rootView.findViewById(R.id.tv_hang_date);

			tv_hang_up = (TextView) rootView.findViewById(R.id.tv_hang_up);

			tv_hang_down = (TextView) rootView.findViewById(R.id.tv_hang_down);

			tv_hang_cancle = (TextView) rootView.findViewById(R.id.tv_hang_cancle);
			tv_hang_edit = (TextView) rootView.findViewById(R.id.tv_hang_edit);

			tv_hang_cancle.setOnClickListener(this);
			tv_hang_edit.setOnClickListener(this);

			rl_pro_details.setOnClickListener(this);
		}

		private void setData(OrderInfoBean proData, int position) {
			mPosition = position;
			tv_pro_name.setText(proData.getPro_name());

			double newPrice = proData.getLatest_price();
			double lastDayPrice = proData.getPrice_end_lastday();

			// change is the move since the previous close, and changePercent is that move in percent of
			// the previous close via ArithUtil.div with scale 2; e.g. 105 against 100 gives 5.0 and 5.0.
			double change = ArithUtil.sub(newPrice, lastDayPrice);
			double changePercent = ArithUtil.div(ArithUtil.mul(change, 100), lastDayPrice, 2);

			// Only non-negative values get an explicit "+"; a negative double already prints its
			// own "-". E.g. 95 against 100 shows "95.0 -5.0 -5.0%" in green.
			if (change >= 0) {
				tv_pro_mum.setText(newPrice + " +" + change + " +" + changePercent + "%");
				tv_pro_mum.setTextColor(mContext.getResources().getColor(R.color.buy_red));
			} else {
				tv_pro_mum.setText(newPrice + " " + change + " " + changePercent + "%");
				tv_pro_mum.setTextColor(mContext.getResources().getColor(R.color.buy_green));
			}

			// Only trade type 1 counts as 买涨 (red); every other value, including 0 or unknown
			// codes, shows 买跌 in green.
			if (proData.getTrade_type() == 1) {
				tv_pro_status.setText("买涨");
				tv_pro_status.setTextColor(mContext.getResources().getColor(R.color.buy_red));
				view_change.setBackgroundColor(mContext.getResources().getColor(R.color.buy_red));
			} else {
				tv_pro_status.setText("买跌");
				tv_pro_status.setTextColor(mContext.getResources().getColor(R.color.buy_green));
				view_change.setBackgroundColor(mContext.getResources().getColor(R.color.buy_green));
			}
			// Parts are joined without separators, e.g. name "X", pro_amount 10, unit "g", amount
			// 2 gives "X10g2手".
			tv_pro_amount.setText(proData.getPro_name() + proData.getPro_amount() + proData.getPro_unit() + proData.getAmount() + "手");

			tv_hang_price.setText("挂单价" + proData.getPrice());
			tv_hang_cost.setText("建仓成本：" + proData.getDeferred_money());
			tv_hang_service.setText("建仓手续费：" + proData.getTrade_fee());
			tv_hang_model.setText("挂单模式：允许" + proData.getFloat_point() + "点误差");
			tv_hang_date.setText("挂单时间：" + proData.getAdd_time());

			// This is a string comparison, so only exactly "0" maps to 不限; a value such as "0.00"
			// is shown as it stands.
			if ("0".equals(proData.getStop_loss())) {
				tv_hang_down.setText("不限");
			} else {
				tv_hang_down.setText(proData.getStop_loss());
			}

			if ("0".equals(proData.getStop_profit())) {
				tv_hang_up.setText("不限");
			} else {
				tv_hang_up.setText(proData.getStop_profit());
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_pro_details :
					mListener.onClickHangDetails(mPosition);
					break;
				case R.id.tv_hang_cancle :
					mListener.onClickHangCancle(mPosition);
					break;
				case R.id.tv_hang_edit :
					mListener.onClickHangEdit(mPosition);
				default :
					break;
			}
		}

	}

	/**
	 * Each callback receives the index into the adapter's data list as of the row's last bind.
	 */
	public interface HangViewListener {
		public void onClickHangDetails(int position);

		public void onClickHangCancle(int position);

		public void onClickHangEdit(int position);
	}
}
