/*
 * Shows past orders as rows, each with the product name and unit price, the add time and a status
 * text. Tapping a row opens HangHistoryDetailsActivity with that row's OrderInfoBean under the
 * "data" extra. Rows are recycled: getView takes the ViewHolder stored in the view's tag and
 * rebinds it through setData, which also records the position the row's click listener reads.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.HangHistoryDetailsActivity;
import com.zentenex.taojin.model.OrderInfoBean;

import java.util.List;

public class HangHistoryAdapter extends CommonAdapter<OrderInfoBean> {

	public HangHistoryAdapter(Context context, List<OrderInfoBean> datas) {
		super(context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hang_history, parent, false);
			holder.findViews(convertView);
			convertView.setTag(holder);
		} else {
			// A reused view already carries the holder that was attached when it was first
			// inflated, so its views are not looked up again.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(mDatas.get(position), position);
		return convertView;
	}

	class ViewHolder {
		/** 根布局 */
		private RelativeLayout rl_root;

		private TextView tv_name_price;

		private TextView tv_hang_date;

		private TextView tv_hang_status;

		/**
		 * Position last bound to this holder; the click listener is created once in findViews and
		 * reads this field, so a recycled row opens its current item rather than the one it was
		 * first built for.
		 */
		private int mPosition;

		private void findViews(View rootView) {
			rl_root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
			tv_name_price = (TextView) rootView.findViewById(R.id.tv_name_price);
			tv_hang_date = (TextView) rootView.findViewById(R.id.tv_hang_date);
			tv_hang_status = (TextView) rootView.findViewById(R.id.tv_hang_status);

			rl_root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, HangHistoryDetailsActivity.class);
					// Passing the bean through this putExtra call requires OrderInfoBean to be
					// Serializable or Parcelable.
					intent.putExtra("data", mDatas.get(mPosition));
					mContext.startActivity(intent);
				}
			});
		}

		private void setData(OrderInfoBean bean, int position) {
			mPosition = position;
			// E.g. name "X" with unit price 100 shows "X(100元)".
			tv_name_price.setText(bean.getPro_name() + "(" + bean.getUnit_price() + "元)");
			tv_hang_date.setText(bean.getAdd_time());

			// A negative status and 1 get their own text; any other value shows the layout's
			// "已撤单".
			if (bean.getStatus() < 0) {
				tv_hang_status.setText("挂单失败");
			} else if (bean.getStatus() == 1) {
				tv_hang_status.setText("挂单成功");
			} else {
				tv_hang_status.setText("已撤单");
			}
		}

	}

}
