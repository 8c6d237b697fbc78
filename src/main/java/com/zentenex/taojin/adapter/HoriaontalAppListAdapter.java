/*
 * Shows a horizontal strip of app names. Each cell's width is the screen width divided by the item
 * count, with at most four cells sharing one screen, and each cell is 45dp high. The cell whose
 * app id equals appId is marked selected and tinted differently, so setAppId followed by a refresh
 * moves the highlight. Tapping a cell passes its position to the listener set through
 * setOnClickItemListener. setPositionAdapter only stores a position and triggers a refresh.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.AppInfoBean;
import com.zentenex.taojin.utils.Utils;

import java.util.List;

public class HoriaontalAppListAdapter extends CommonAdapter<AppInfoBean> {
	@SuppressWarnings("unused")
	private static final String TAG = HoriaontalAppListAdapter.class.getSimpleName();
	
	private String appId = "";
	
	public HoriaontalAppListAdapter(Context context, List datas) {
		super(context, datas);
	}

	// 当前选中项的位置
	private int mPosition = 0;

	public void setPositionAdapter(final int pos) {
		mPosition = pos;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_horizontal_app, parent, false);
			viewHolder.findViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// The width follows the current count, which may have changed since inflation.
			viewHolder.findViews(convertView);
		}
		viewHolder.setData(mDatas.get(position), position);
		if (mPosition == position) {

		} else {

		}

		return convertView;
	}

	private OnItemClickListener mListener;
	
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setOnClickItemListener(OnItemClickListener listener) {
		mListener = listener;
	}

	class ViewHolder {

		TextView tv_name;

		protected void findViews(View rootView) {
			tv_name = (TextView) rootView.findViewById(R.id.tv_name);
			// 最多按 4 项平分屏幕宽度
			if (getCount() < 4) {
				// Width is set when a row view is inflated or reused, so it follows the count.
				// E.g. 1080 px over 3 items gives 360 px each.
				tv_name.setWidth(Utils.getWidthPixels(mContext) / getCount());
			} else {
				// With four or more items each cell gets a quarter of the screen, e.g. 1080 px
				// gives 270 px, and the rest scroll.
				tv_name.setWidth(Utils.getWidthPixels(mContext) / 4);
			}
			float scale = mContext.getResources().getDisplayMetrics().density;
			// Converts 45dp to pixels, rounding to nearest: at density 3.0, 45 * 3 + 0.5 = 135.5
			// truncates to 135 px.
			int height = (int) (45 * scale + 0.5);
			tv_name.setHeight(height);
		}

		protected void setData(AppInfoBean bean, final int position) {
			// For a null bean the cell keeps the text, selection and color from whatever it showed
			// before being recycled.
			if (bean!=null){
				tv_name.setText(bean.getName());
				tv_name.setSelected(appId.equals(bean.getApp_id()));
				tv_name.setTextColor(appId.equals(bean.getApp_id())?Color.parseColor("#d5bd5d"):Color.parseColor("#88d9b949"));
			}
			// A fresh listener is attached on every bind so it captures this call's position;
			// mListener must be set before the first tap.
			tv_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onClickItem(position);
				}
			});
		}
	}

	public interface OnItemClickListener {
		public void onClickItem(int position);
	}

}
