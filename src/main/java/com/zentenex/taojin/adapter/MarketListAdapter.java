/*
 * Binds the market tab's quote rows, with a view holder kept in each row's tag so the view lookups
 * run once per inflated row. setData uses ArithUtil to work out the change (latest price minus
 * previous close) and its percentage. It then colours the price and the change badge by the
 * change's sign. A tap on the add entry goes to MarketListener.onClickAdd and carries no row data.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.utils.ArithUtil;

import java.util.List;

/**
 * Quote rows of the market tab: name, code, latest price and the change against the previous
 * close, red for a rise (or no change) and green for a fall. The row marked showAdd also shows
 * the "add" entry of the self-select list. Row taps are handled by the list itself.
 */
public class MarketListAdapter extends CommonAdapter<ProGroupBean> {

    private MarketListener mListener;

    public MarketListAdapter(Context context, List<ProGroupBean> datas, MarketListener listener) {
        super(context, datas);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_market_list, parent, false);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(mDatas.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_code, tv_price, tv_change, tv_add;

        void findViews(View rootView) {
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_code = (TextView) rootView.findViewById(R.id.tv_code);
            tv_price = (TextView) rootView.findViewById(R.id.tv_price);
            tv_change = (TextView) rootView.findViewById(R.id.tv_change);
            tv_add = (TextView) rootView.findViewById(R.id.tv_add);
            // Set once, when the row is made; the call carries no row data, so it needs no
            // rebinding.
            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickAdd();
                }
            });
        }

        void setData(ProGroupBean bean) {
            tv_name.setText(bean.getPro_name());
            tv_code.setText(bean.getPro_code());
            double price = bean.getLatest_price();
            // Whole prices drop the ".0", as in the home quotes.
            tv_price.setText((int) price == price ? String.valueOf((int) price) : String.valueOf(price));

            // Example: price 105.5 and previous close 100 give change 5.5 and changePro 5.5 (550
            // divided by 100), shown as "+5.5%". Price 98 gives change -2 and "-2.0%", which
            // carries its own minus sign.
            double change = ArithUtil.sub(price, bean.getPrice_end_lastday());
            double changePro = 0;
            // A zero previous close skips the division and leaves changePro at 0, shown as "+0.0%"
            // or "-0.0%" by the sign of change.
            if (bean.getPrice_end_lastday() != 0) {
                changePro = ArithUtil.div(ArithUtil.mul(change, 100), bean.getPrice_end_lastday(), 2);
            }
            // The same test picks both the colour and the "+" sign, so they always agree.
            int color = ContextCompat.getColor(mContext, change >= 0 ? R.color.buy_red : R.color.buy_green);
            tv_price.setTextColor(color);
            tv_change.setBackgroundColor(color);
            tv_change.setText((change >= 0 ? "+" : "") + changePro + "%");

            // Set on every bind because a recycled row may come from the showAdd row.
            tv_add.setVisibility(bean.isShowAdd() ? View.VISIBLE : View.GONE);
        }
    }

    public interface MarketListener {
        void onClickAdd();
    }
}
