/*
 * Shows a profit ranking under a header row: list position 0 is the header, and every later
 * position maps to data index position minus one. The first three ranks show medal images, the
 * later ones show their rank number, and rows alternate between two background colors. Tapping a
 * ranked row opens ProfitItemActivity with its bean and data index, but only when both the deal
 * and market preferences are on. Two view types keep header views and ranked views from being
 * recycled into each other.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.ProfitItemActivity;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.model.ProfitItemBean;

import java.util.ArrayList;

public class ProfitAdapter extends CommonAdapter<ProfitItemBean> {

    /**
     * Medal images for data indices 0, 1 and 2, that is, ranks one to three.
     */
    private int[] drawables = {R.mipmap.medal_one,R.mipmap.medal_two,R.mipmap.medal_three};
    class ProfitViewHolder{
        private LinearLayout iv_layout;
        private ImageView iv_image;
        private TextView iv_count;
        private TextView tv_name;
        private TextView tv_amount;
        private TextView tv_reward;

        private void findViews(View rootView) {
            iv_layout = (LinearLayout) rootView.findViewById(R.id.tv_layout);
            iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
            iv_count = (TextView) rootView.findViewById(R.id.iv_count);
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_amount = (TextView) rootView.findViewById(R.id.tv_amount);
            tv_reward = (TextView) rootView.findViewById(R.id.tv_reward);
        }

        /**
         * The position passed here is the data index, already shifted past the header.
         */
        private void setData(final ProfitItemBean data, final int position) {
            // Indices below 3 have a medal in the drawables array, so the rank number is hidden
            // for them.
            if (position < 3){
                iv_image.setVisibility(View.VISIBLE);
                iv_count.setVisibility(View.GONE);
                iv_image.setImageResource(drawables[position]);
            }else {
                iv_image.setVisibility(View.GONE);
                iv_count.setVisibility(View.VISIBLE);
                // The rank is the data index plus one, so index 3 shows 4.
                iv_count.setText(position + 1 + "");
            }

            tv_name.setText(data.getMobile());
            tv_amount.setText("盈利" + data.getLv() + "%");
            tv_reward.setText(data.getCoupon() + "积分");


            // Colors alternate by data index, so the first ranked row under the header uses
            // c_ffffff.
            if (position % 2 == 0){
                iv_layout.setBackgroundResource(R.color.c_ffffff);
            }else {
                iv_layout.setBackgroundResource(R.color.c_f9f9f9);
            }

            iv_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both preferences must be true; otherwise the tap does nothing.
                    if (PreferenceTools.getDealShow(mContext) && PreferenceTools.getMarketShow(mContext)){
                        Intent intent = new Intent(mContext, ProfitItemActivity.class);
                        intent.putExtra("profit", data);
                        // This extra carries the data index, not the list position, so the first
                        // ranked row sends 0.
                        intent.putExtra("profit_position", position);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * The header layout needs no binding, so both of its methods are empty.
     */
    class HeadViewHolder{
        private void findViews(View rootView) {}

        private void setData() {}
    }

    public ProfitAdapter(Context context) {
        super(context, new ArrayList());
    }

    @Override
    public int getCount() {
        // One extra slot for the header, so an empty list still shows the header.
        return mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header type; this lets getView cast the recycled view's tag to
        // the right holder class.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so the ListView keeps separate recycle
        // pools for headers and ranked rows.
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                HeadViewHolder headViewHolder;
                if (convertView == null) {
                    headViewHolder = new HeadViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prifit_list_head, parent, false);
                    headViewHolder.findViews(convertView);
                    convertView.setTag(headViewHolder);
                } else {
                    headViewHolder = (HeadViewHolder) convertView.getTag();
                }

                headViewHolder.setData();

                break;
            // Position 1 binds data index 0 with the first medal; position 5 binds index 4 and
            // shows the number 5.
            case 1:
                ProfitViewHolder profitViewHolder;
                if ( null == convertView ) {
                    profitViewHolder = new ProfitViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profit, parent, false);
                    profitViewHolder.findViews(convertView);
                    convertView.setTag(profitViewHolder);
                }else {
                    profitViewHolder = (ProfitViewHolder) convertView.getTag();
                }

                //这里是非常重要 需要减1，
                profitViewHolder.setData(mDatas.get(position - 1), position - 1);
                break;
        }

        return convertView;
    }

}
