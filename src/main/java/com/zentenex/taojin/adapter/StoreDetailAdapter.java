/*
 * Lists integral detail records through BaseAdapter with three mutations: addAll replaces the
 * list, addMove appends to it and remove empties it, each followed by notifyDataSetChanged. The
 * count, item and id methods check the list with ListUtils.isEmpty first, returning 0, null or 0
 * when it is empty. getView reuses rows through a ViewHolder kept in the view's tag and fills each
 * row with the record's remark, add time and integral.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.IntegralDetailsModel;
import com.zentenex.taojin.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailAdapter extends BaseAdapter {
    private static final String TAG = StoreDetailAdapter.class.getSimpleName();
    private Context mContext;
    private List<IntegralDetailsModel.ResponseBean.DataBean.ListBean> mModels = new ArrayList<>();
    private LayoutInflater mInflater;

    public StoreDetailAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /****
     * 增加列表
     *
     * @param lists
     */
    public void addAll(List<IntegralDetailsModel.ResponseBean.DataBean.ListBean> lists) {
        // Clearing first makes this a replace: passing 10 records after 20 leaves a count of 10.
        mModels.clear();
        mModels.addAll(lists);
        notifyDataSetChanged();
    }

    /****
     * 增加列表
     *
     * @param lists
     */
    public void addMove(List<IntegralDetailsModel.ResponseBean.DataBean.ListBean> lists) {
        // Unlike addAll, existing entries are kept: appending 10 records to 20 gives a count of
        // 30.
        mModels.addAll(lists);
        notifyDataSetChanged();
    }

    /****
     * 移除
     */
    public void remove() {
        // After clearing, getCount returns 0 and the list draws no rows.
        mModels.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mModels) ? 0 : mModels.size();
    }

    @Override
    public Object getItem(int position) {
        // On an empty list null is returned without calling get, which would throw for any
        // position.
        return ListUtils.isEmpty(mModels) ? null : mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ListUtils.isEmpty(mModels) ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder mHolder = null;
        // Without a view to reuse, the row is inflated and its three text views are looked up once
        // and stored in the tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.listitem_store_detail, null);
            mHolder = new ViewHolder();
            mHolder.mTitle = (TextView) view.findViewById(R.id.item_detail_title);
            mHolder.mTime = (TextView) view.findViewById(R.id.item_detail_time);
            mHolder.mPrice = (TextView) view.findViewById(R.id.item_detail_price);
            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }
        // 数据
        IntegralDetailsModel.ResponseBean.DataBean.ListBean model = mModels.get(position);
        if (model != null) {
            mHolder.mTitle.setText(model.getRemark()); // 明细标题
            mHolder.mTime.setText(model.getAdd_time()); // 时间
            mHolder.mPrice.setText(model.getIntegral()); // 积分
        }
        return view;
    }

    /**
     * Caches the row's title, time and integral text views between binds.
     */
    private class ViewHolder {
        private TextView mTitle;
        private TextView mTime;
        private TextView mPrice;
    }
}
