/*
 * Binds money log rows through a view holder stored in each inflated row's tag, so recycled rows
 * skip the view lookups. Each bind writes the remark, the time and the amount text as given. It
 * then picks the amount's colour from a leading minus sign.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.MoneyLogBean;

import java.util.List;

/**
 * 资金明细: one row a money log entry (remark, time, signed amount). The list is the caller's.
 */
public class RechargeHistoryAdapter extends CommonAdapter<MoneyLogBean> {

    public RechargeHistoryAdapter(Context context, List<MoneyLogBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fund_record, parent, false);
            holder = new ViewHolder();
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            // Recycled rows were built by this method, so their tag is always this adapter's
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        MoneyLogBean bean = mDatas.get(position);
        holder.tv_remark.setText(bean.getRemark());
        holder.tv_date.setText(bean.getAdd_time());
        // The amount is shown as the bean's string, with no formatting.
        holder.tv_money.setText(bean.getMoney());
        // Money going out is green, money coming in red.
        if (bean.getMoney() != null && bean.getMoney().startsWith("-")) {
            holder.tv_money.setTextColor(Color.parseColor("#FF0FBC62"));
        } else {
            holder.tv_money.setTextColor(Color.parseColor("#FFF34334"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_remark;
        TextView tv_date;
        TextView tv_money;
    }
}
