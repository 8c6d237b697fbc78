/*
 * Lists product groups as selectable tickets, with one row drawn as checked. The checked row is
 * coloured red or green by the buy type, and every other row is drawn grey. Each price is coloured
 * red when at or above the previous close, else green. setCheckedIndex and setBuyType only store
 * values, so the caller must redraw the list for a change to show.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.ProGroupBean;

import java.util.ArrayList;

public class GuideTicketAdapter extends CommonAdapter<ProGroupBean>{

    /**
     * Starts at 0, so the first row is checked until changed; the value is not checked against the
     * list size.
     */
    private int checkedIndex;
    /**
     * Only 1 means up; any other value draws the checked row in the down colours.
     */
    private int buyType=1; //1:涨 其他：跌

    class ViewHolder {
        private TextView tv_pro_name;
        private TextView tv_price;
        private View view_line;
        private View rl_body;

        private void findViews(View rootView) {
            rl_body = rootView.findViewById(R.id.rl_body);
            view_line = rootView.findViewById(R.id.view_line);
            tv_pro_name = (TextView) rootView.findViewById(R.id.tv_pro_name);
            tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        }

        private void setData(ProGroupBean bean, int index) {
            if(index == checkedIndex){
                if(buyType==1){
                    rl_body.setBackgroundResource(R.drawable.btn_red_default_shape);
                    view_line.setBackgroundResource(R.color.buy_red);
                    tv_pro_name.setTextColor(ContextCompat.getColor(mContext,R.color.buy_red));
                }else {
                    rl_body.setBackgroundResource(R.drawable.btn_green_default_shape);
                    view_line.setBackgroundResource(R.color.buy_green);
                    tv_pro_name.setTextColor(ContextCompat.getColor(mContext,R.color.buy_green));
                }
            }else{
                rl_body.setBackgroundResource(R.drawable.border_gray);
                view_line.setBackgroundResource(R.color.text_gray);
                tv_pro_name.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
            }

            tv_pro_name.setText(bean.getPro_name());
            tv_price.setText(bean.getLatest_price()+"");
            // Equal prices count as up: a latest price of 10.0 against a previous close of 10.0 is
            // shown in red.
            if(bean.getPrice_end_lastday()<=bean.getLatest_price()){//涨
                tv_price.setTextColor(ContextCompat.getColor(mContext,R.color.buy_red));
            }else{//跌
                tv_price.setTextColor(ContextCompat.getColor(mContext,R.color.buy_green));
            }
        }
    }
    public GuideTicketAdapter(Context context) {
        super(context, new ArrayList<ProGroupBean>());
    }

    public void setCheckedIndex(int index) {
        this.checkedIndex = index;
    }

    public void setBuyType(int type){
        this.buyType=type;
    }

    /**
     * Throws if the list is empty or checkedIndex is outside it.
     */
    public ProGroupBean getCheckedItem(){
        return mDatas.get(checkedIndex);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_guide_ticket, parent, false);
            holder = new ViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind sets all colours again, because a recycled row may previously have been drawn
        // as the checked one.
        holder.setData(mDatas.get(position), position);
        return convertView;
    }

}
