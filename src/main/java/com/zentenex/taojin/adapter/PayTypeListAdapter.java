/*
 * Lists payment methods, each with an icon loaded through xUtils BitmapUtils, a title, a
 * description and a check mark. Each model's defaultX flag decides which row shows the check.
 * Callers read the chosen row with getCheckedPosition and change it with setCheckedPosition.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.RePaymentModel;
import com.zentenex.taojin.net.base.XUtilsManager;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class PayTypeListAdapter extends CommonAdapter<RePaymentModel> {

    /**
     * Stays 0 until a row with defaultX 1 is bound, so until then getCheckedPosition reports the
     * first row.
     */
    private int mCheckedPosition = 0;
    private BitmapUtils bitmapUtils;

    public PayTypeListAdapter(Context context) {
        // Starts empty; rows come in through CommonAdapter's data list, whose flags
        // setCheckedPosition also rewrites.
        super(context, new ArrayList());
        // Reads mContext, which the super constructor has already set.
        bitmapUtils = XUtilsManager.getInstance(mContext).getBitmapUtils();
    }

    class ViewHolder {

        private ImageView iv_image;
        private TextView tv_title;
        private TextView tv_describe;
        private ImageView cb_check;

        private void findViews(View rootView) {
            iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_describe = (TextView) rootView.findViewById(R.id.tv_describe);
            cb_check = (ImageView) rootView.findViewById(R.id.cb_check);
        }

        /**
         * Binding a row whose defaultX is 1 sets mCheckedPosition. setCheckedPosition moves the
         * defaultX flag to the chosen row, so the check mark and the position follow the choice.
         */
        private void setData(RePaymentModel data, final int position) {

            bitmapUtils.display(iv_image, data.getIcon());

            tv_title.setText(data.getTitle());
            tv_describe.setText(data.getDesc());

            // If several models have defaultX 1, the last of those rows to be bound sets
            // mCheckedPosition.
            if (data.getDefaultX() == 1) {
                mCheckedPosition = position;
                cb_check.setSelected(true);
            } else {
                // Unchecking here clears a check mark that a recycled row may still show from its
                // previous item.
                cb_check.setSelected(false);
            }
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_type, parent, false);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(mDatas.get(position), position);

        return convertView;
    }

    /**
     * Holds the value from the most recent setCheckedPosition call or the most recent bind of a
     * default row, whichever came later.
     */
    public int getCheckedPosition() {
        return mCheckedPosition;
    }

    public void setCheckedPosition(int mCheckedPosition) {
        this.mCheckedPosition = mCheckedPosition;
        // The chosen row becomes the default, so the redraw marks it and keeps the position.
        for (int i = 0; i < mDatas.size(); i++) {
            // With three methods and a position of 2, the flags become 0, 0, 1; a position outside
            // the list clears every flag.
            mDatas.get(i).setDefaultX(i == mCheckedPosition ? 1 : 0);
        }
        notifyDataSetChanged();
    }
}
