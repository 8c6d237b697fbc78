/*
 * Splits a list of product groups into ViewPager pages of three slots each (left, middle, right).
 * getCount rounds item count over mPageSize up. Each page's view is cached in mListViews, inflated
 * the first time its page is instantiated and reused after that. setDataSource replaces the data
 * and refreshes, and because getItemPosition returns POSITION_NONE, every page is rebuilt and
 * rebound. A tap reaches HotProListener only when the slot holds an item and
 * PreferenceTools.getDealShow is true.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentenex.taojin.R;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.view.ProdItemView;

import java.util.ArrayList;
import java.util.List;

public class HotProdPagerAdapter extends PagerAdapter {

	private Context mContext;

	private List<View> mListViews = new ArrayList<View>();

	private List<ProGroupBean> mDatas = new ArrayList<>();

	/**
	 * Must be non-zero because getCount divides by it; slot indices step by 1 and 2 from position
	 * * mPageSize, so pages line up with the three slots only when this is 3.
	 */
	private int mPageSize;

	private HotProListener mListener;

	/**
	 * 初始化数据
	 * 
	 * @param context
	 * @param pageSize
	 * @param list
	 * @param listener
	 */
	public HotProdPagerAdapter(Context context, int pageSize, List<ProGroupBean> list, HotProListener listener) {
		mContext = context;
		mPageSize = pageSize;
		mListener = listener;
		init(list);
	}

	public void setDataSource(List<ProGroupBean> list) {
		init(list);
		this.notifyDataSetChanged();
	}

	private void init(List<ProGroupBean> list) {
		mDatas.clear();
		mDatas.addAll(list);
		// Pads mListViews with null entries so every page has a slot, e.g. 7 items at 3 per page
		// need 3 slots. The list is never shrunk, so cached views for pages beyond a smaller new
		// count stay in it.
		for (int i = 0; i < getCount(); i++) {
			if (mListViews.size() < i + 1) {
				mListViews.add(null);
			}
		}
	}

	private View getItemView(int position, View convertView) {
		ViewHolder holder = null; // 缓存类对象
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_hot_prod, null);
			holder.findViews(convertView);
			convertView.setTag(holder);
			// The view is cached only on first inflation; later instantiations pass it back in as
			// convertView and only rebind.
			mListViews.set(position, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(position);
		return convertView;
	}

	class ViewHolder implements View.OnClickListener {

		private ProdItemView pv_item_left;

		private ProdItemView pv_item_middle;

		private ProdItemView pv_item_right;
		
		private View v_hot_prod_0;
		
		private View v_hot_prod_1;

		private int mPosition;

		private void findViews(View rootView) {
			pv_item_left = (ProdItemView) rootView.findViewById(R.id.pv_item_left);
			pv_item_middle = (ProdItemView) rootView.findViewById(R.id.pv_item_middle);
			pv_item_right = (ProdItemView) rootView.findViewById(R.id.pv_item_right);

			pv_item_left.setOnClickListener(this);
			pv_item_middle.setOnClickListener(this);
			pv_item_right.setOnClickListener(this);
			v_hot_prod_0 = rootView.findViewById(R.id.v_hot_prod_0);
			v_hot_prod_1 = rootView.findViewById(R.id.v_hot_prod_1);
		}

		private void setData(int position) {
			mPosition = position;
			int ltIndex = position * mPageSize;

			int midIndex = ltIndex + 1;
			int rtIndex = midIndex + 1;

			// left 左侧
			if (mDatas.size() > ltIndex) {
				pv_item_left.setText(mDatas.get(ltIndex));
			} else { // 空值 不让点击
				pv_item_left.clear();
			}
			// middle 中间
			if (mDatas.size() > midIndex) {
				v_hot_prod_0.setVisibility(View.VISIBLE);
				pv_item_middle.setText(mDatas.get(midIndex));
			} else { // 空值 不让点击
				pv_item_middle.clear();
				v_hot_prod_0.setVisibility(View.INVISIBLE);
			}
			// right 右侧
			if (mDatas.size() > rtIndex) {
				v_hot_prod_1.setVisibility(View.VISIBLE);
				pv_item_right.setText(mDatas.get(rtIndex));
			} else { // 空值 不让点击
				v_hot_prod_1.setVisibility(View.INVISIBLE);
				pv_item_right.clear();
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.pv_item_left :
					clickItem(mPosition * mPageSize);
					break;

				case R.id.pv_item_middle :
					clickItem(mPosition * mPageSize + 1);
					break;

				case R.id.pv_item_right :
					clickItem(mPosition * mPageSize + 2);
					break;
				default :
					break;
			}
		}

		private void clickItem(final int position) {
			// 此位置有商品同时交易没关闭
			if (mDatas.size() > position && PreferenceTools.getDealShow(mContext)) {
				mListener.onClickPro(mDatas.get(position));
			}
		}
	}

	interface HotProListener {
		void onClickPro(ProGroupBean proGroup);
	}

	@Override
	public int getCount() {
		// Ceiling division: 7 items at 3 per page give 2 remainder 1, so 3 pages; 6 give 2; an
		// empty list gives 0.
		return mDatas.size() % mPageSize == 0 ? mDatas.size() / mPageSize : mDatas.size() / mPageSize + 1;
	}

	// 页面被销毁时调用，从容器中移除该页视图
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the cached view for the page, which is the same object instantiateItem returned
		// for it.
		container.removeView(mListViews.get(position));
	}

	// 当前的视图是否与特定键对象相关联
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// 这个方法用来实例化页卡
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(getItemView(position, mListViews.get(position)));
		// The cached view itself is the page key, so isViewFromObject can match it by identity.
		return mListViews.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-instantiate every page on
		// notifyDataSetChanged, so cached views are rebound to the new data.
		return POSITION_NONE;
	}

}
