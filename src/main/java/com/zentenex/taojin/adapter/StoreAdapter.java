/*
 * Shows integral-mall goods in a list through BaseAdapter. addAll replaces the backing list, and
 * getView inflates or reuses a row, keeping its child views in a StoreViewHolder stored as the
 * view's tag. Binding loads the item's icon through XUtilsManager's bitmap utility, fills title,
 * points and exchange count, hides one view on the last row, and routes taps on the row's button
 * to the listener set through setOnClickStoreAdapterListener, passing the bound goods item.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.IntegralMallModel;
import com.zentenex.taojin.net.base.XUtilsManager;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends BaseAdapter {
    private static final String TAG = StoreAdapter.class.getSimpleName();
    private Context mContext;
    private List<IntegralMallModel.ResponseBean.DataBean.GoodsBean> models = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnClickStoreAdapterListener mListener;

    public StoreAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /****
     * 添加全部
     *
     * @param lists
     */
    public void addAll(List<IntegralMallModel.ResponseBean.DataBean.GoodsBean> lists) {
        // Clear then addAll replaces the contents, so the adapter reflects only the latest list
        // passed in.
        models.clear();
        models.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        StoreViewHolder mHolder = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the row's layout params
            // from the XML while leaving it to the AdapterView to add the row.
            view = mInflater.inflate(R.layout.listitem_store, parent, false);
            mHolder = new StoreViewHolder();
            mHolder.mIcon = (ImageView) view.findViewById(R.id.item_store_icon);
            mHolder.mTitle = (TextView) view.findViewById(R.id.item_store_title);
            mHolder.mRule = (TextView) view.findViewById(R.id.item_store_rule);
            mHolder.mPerson = (TextView) view.findViewById(R.id.item_store_person);
            mHolder.mBtn = (TextView) view.findViewById(R.id.item_store_btu);
            mHolder.mView = view.findViewById(R.id.item_store_view);
            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (StoreViewHolder) view.getTag();
        }
        // 赋值
        final IntegralMallModel.ResponseBean.DataBean.GoodsBean bean = models.get(position);
        if (bean != null) {
            // Visibility is reset on every bind because a recycled view may have been hidden while
            // bound to a null entry.
            view.setVisibility(View.VISIBLE);
            XUtilsManager.getInstance(mContext).getBitmapUtils().display(mHolder.mIcon, bean.getIcon());
            mHolder.mTitle.setText(bean.getTitle());
            mHolder.mRule.setText(bean.getIntegral() + "积分");
            mHolder.mPerson.setText(bean.getExchange_count() + "人已兑换");
            // Only the last position hides mView: with five goods, position 4 hides it and
            // positions 0 to 3 show it.
            if (position == getCount() - 1) {
                mHolder.mView.setVisibility(View.GONE);
            } else {
                mHolder.mView.setVisibility(View.VISIBLE);
            }
            // A new click listener is set on each bind with the bean captured for this position,
            // so a recycled row's button reports the goods it currently shows.
            mHolder.mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickStoreAdapter(bean);
                }
            });
        } else {
            // A null entry is kept as a hidden row rather than removed, so positions still match
            // the list indexes.
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the row's child views found once after inflation; mView is the one whose visibility
     * depends on whether the row is last.
     */
    private class StoreViewHolder {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mRule;
        private TextView mPerson;
        private TextView mBtn;
        private View mView;
    }

    /***
     * 设置监听
     *
     * @param listener
     */
    public void setOnClickStoreAdapterListener(OnClickStoreAdapterListener listener) {
        this.mListener = listener;
    }

    /***
     * 监听点击
     */
    public interface OnClickStoreAdapterListener {
        /**
         * Receives the goods item whose button was tapped.
         */
        void onClickStoreAdapter(IntegralMallModel.ResponseBean.DataBean.GoodsBean bean);
    }
}
