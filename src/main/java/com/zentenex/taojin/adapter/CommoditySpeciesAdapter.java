/*
 * Backs a list that shows either product search-count rows or user rows, never both at once. The
 * two loaders, addAll for products and addUserAll for users, each switch the mode flag, replace
 * that mode's list and redraw. getCount, getItem and getView read the flag to pick which list to
 * use. One row layout holds both a product section and a user section, and getView shows the one
 * that matches the mode and hides the other. Taps on a section send a name and a type string to
 * the listener set by setOnItemCommodityClickListener.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.InvitationAttentionModel;
import com.zentenex.taojin.model.InvitationSearchSumModel;
import com.zentenex.taojin.view.CircleImageTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommoditySpeciesAdapter extends BaseAdapter {

    private static final String TAG = CommoditySpeciesAdapter.class.getSimpleName();
    private Context mContext;
    private List<InvitationSearchSumModel.ResponseBean.DataBean.ListBean> models = new ArrayList<>();
    private List<InvitationAttentionModel.ResponseBean.DataBean.ListBean> userModels = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Decides which of the two lists is live. The other mode's list keeps its contents but is not
     * read until its loader runs again.
     */
    private int mTypeUserIsCommodity = 0;//0为商品，1为用户

    public CommoditySpeciesAdapter(Context context){
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sets mode 0 before the redraw so the list reports the product count; the user list is left
     * as it was.
     */
    public void addAll(List<InvitationSearchSumModel.ResponseBean.DataBean.ListBean> lists){
        mTypeUserIsCommodity = 0;
        models.clear();
        models.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Sets mode 1; the product list keeps its old contents.
     */
    public void addUserAll(List<InvitationAttentionModel.ResponseBean.DataBean.ListBean> lists){
        mTypeUserIsCommodity = 1;
        userModels.clear();
        userModels.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: after addUserAll with 3 users and then addAll with 5 products, the mode is 0
        // and the count is 5.
        return (mTypeUserIsCommodity == 0) ? models.size() : userModels.size();
    }

    @Override
    public Object getItem(int position) {
        return (mTypeUserIsCommodity == 0) ? models.get(position) : userModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Both sections are looked up once per inflated row and kept in the holder, because
            // the same recycled view may later be bound in the other mode.
            convertView = mInflater.inflate(R.layout.listitem_commodity_species, null);
            mHolder = new ViewHolder();
            mHolder.mCommodityLayout = (LinearLayout) convertView.findViewById(R.id.item_commodity_layout);
            mHolder.mCommodityTitle = (TextView) convertView.findViewById(R.id.item_commodity_title);
            mHolder.mCommodityCount = (TextView) convertView.findViewById(R.id.item_commodity_count);
            mHolder.mUserLayout = (LinearLayout) convertView.findViewById(R.id.item_user_layout);
            mHolder.mUserIcon = (ImageView) convertView.findViewById(R.id.item_user_icon);
            mHolder.mUserName = (TextView) convertView.findViewById(R.id.item_user_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        if (mTypeUserIsCommodity == 0){
            final InvitationSearchSumModel.ResponseBean.DataBean.ListBean listBean = models.get(position);

            if (listBean != null){
                convertView.setVisibility(View.VISIBLE);
                // Both section visibilities are set on every bind, because a recycled row may last
                // have shown the user section.
                mHolder.mCommodityLayout.setVisibility(View.VISIBLE);
                mHolder.mUserLayout.setVisibility(View.GONE);
                mHolder.mCommodityTitle.setText(listBean.getPro_name());
                // Example: a search_sum of 12 is shown as 12 followed by the fixed suffix text.
                mHolder.mCommodityCount.setText(listBean.getSearch_sum() + "次提到");
                mHolder.mCommodityLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Product taps send the product name with type "1". The listener is called
                        // without a null check, so it must be set before any tap.
                        mListener.onCommodityClick(listBean.getPro_name(), "1");
                    }
                });
            } else {
                convertView.setVisibility(View.GONE);
            }

        } else {
            final InvitationAttentionModel.ResponseBean.DataBean.ListBean listBean = userModels.get(position);

            if (listBean != null){
                convertView.setVisibility(View.VISIBLE);
                mHolder.mCommodityLayout.setVisibility(View.GONE);
                mHolder.mUserLayout.setVisibility(View.VISIBLE);
                // Picasso shows the placeholder until the image loads, then crops the image to a
                // circle with CircleImageTransformation.
                Picasso.with(mContext).load(listBean.getImg()).placeholder(R.mipmap.img_header)
                        .transform(new CircleImageTransformation()).into(mHolder.mUserIcon);
                mHolder.mUserName.setText(listBean.getNickname());
                mHolder.mUserLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // User taps send the nickname with type "2".
                        mListener.onCommodityClick(listBean.getNickname(), "2");
                    }
                });
            } else {
                convertView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout mCommodityLayout;
        private TextView mCommodityTitle;
        private TextView mCommodityCount;
        private LinearLayout mUserLayout;
        private TextView mUserName;
        private ImageView mUserIcon;
    }

    private OnItemCommodityClickListener mListener;

    public void setOnItemCommodityClickListener(OnItemCommodityClickListener listener){
        mListener = listener;
    }

    public interface OnItemCommodityClickListener{
        void onCommodityClick(String name, String type);
    }
}
