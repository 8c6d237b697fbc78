/*
 * Shows coupons through CommonAdapter, using the mContext and mDatas it inherits from there.
 * getView inflates the ticket layout into the parent without attaching it, or reuses a row whose
 * ViewHolder sits in the tag, then setData styles the row by coupon type: type 1 hides the image
 * and uses the usable colors, while types 2 and 3 show a used or expired image and gray text. It
 * then fills the amount, the end date and a description built from the coupon sum.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.TicketInfoBean;

import java.util.List;

/**
 * 可用优惠券列表 / 不可用优惠券列表
 */
public class UserTicketListAdapter extends CommonAdapter<TicketInfoBean> {

    public UserTicketListAdapter(Context context, List<TicketInfoBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false applies the item layout's
            // params while leaving it to the list to add the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ticket, parent, false);

            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, so a recycled row always receives the text and styling of
        // its new position.
        holder.setData(mDatas.get(position));
        return convertView;
    }

    class ViewHolder {

        //优惠券  面值
        private TextView tv_ticket_money;

        //title
        private TextView tv_ticket_title;

        //describe
        private TextView tv_describe;

        private TextView tv_describe_0;

        //有效期
        private TextView tv_valid_date;

        private ImageView iv_image;

        /**
         * These final int fields have constant initializers, which makes them compile-time
         * constants that the switch in setData can use as case labels.
         */
        private final int CAN_USE = 1;

        private final int HAS_BENN_USED = 2;

        private final int EXPIRED = 3;


        private void findViews(View rootView) {
            tv_ticket_money = (TextView) rootView.findViewById(R.id.tv_ticket_money);
            tv_ticket_title = (TextView) rootView.findViewById(R.id.tv_ticket_title);
            tv_describe = (TextView) rootView.findViewById(R.id.tv_describe);
            tv_describe_0 = (TextView) rootView.findViewById(R.id.tv_describe_0);
            tv_valid_date = (TextView) rootView.findViewById(R.id.tv_valid_date);
            iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
        }


        private void setData(TicketInfoBean bean) {

            //优惠价类型  1 可用   2 已使用  3 过期
            switch (bean.getType()) {
                case CAN_USE:
                    // INVISIBLE rather than GONE keeps the image's space, so a usable coupon's row
                    // lays out the same as a used or expired one.
                    iv_image.setVisibility(View.INVISIBLE);
                    setTextColor(true);
                    break;
                case HAS_BENN_USED:
                    iv_image.setImageResource(R.mipmap.ticket_have_used);
                    iv_image.setVisibility(View.VISIBLE);
                    setTextColor(false);
                    break;
                case EXPIRED:
                    iv_image.setImageResource(R.mipmap.ticket_is_out_of_date);
                    iv_image.setVisibility(View.VISIBLE);
                    setTextColor(false);
                    break;
            }

            // Example: a sum of 50 gives "￥50元" here and "本券可购买50元产品一手" as the description.
            tv_ticket_money.setText("￥" + bean.getSum() + "元");
            tv_valid_date.setText(bean.getEnd_date() + " 到期");
            tv_describe.setText("本券可购买" + bean.getSum() + "元产品一手");
        }


        /**
         * With true, the amount uses buy_red and the other texts gray_7272; with false, all of
         * them turn gray.
         */
        private void setTextColor(boolean canUse) {
            tv_ticket_money.setTextColor(ContextCompat.getColor(mContext, canUse ? R.color.buy_red : R.color.gray));
            tv_ticket_title.setTextColor(ContextCompat.getColor(mContext, canUse ? R.color.gray_7272 : R.color.gray));
            tv_describe.setTextColor(ContextCompat.getColor(mContext, canUse ? R.color.gray_7272 : R.color.gray));
            tv_describe_0.setTextColor(ContextCompat.getColor(mContext, canUse ? R.color.gray_7272 : R.color.gray));
            tv_valid_date.setTextColor(ContextCompat.getColor(mContext, canUse ? R.color.gray_7272 : R.color.gray));
            tv_valid_date.setTextColor(ContextCompat.getColor(mContext, canUse ? R.color.gray_7272 : R.color.gray));
        }

    }


}
