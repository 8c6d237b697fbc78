/*
 * Lists the user's orders. Each row shows the direction, the product, the latest and opening
 * prices, the order amount, the guaranteed amount and the floating profit or loss. Each row's
 * ViewHolder is the click listener for three buttons and two tappable areas, and passes the row
 * position to the OrderListener given to the constructor. The position is refreshed on every bind,
 * so a recycled row reports the order it currently shows. A stored preference chooses which of two
 * caption sets the buttons show.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.model.OrderInfoBean;

import java.util.List;

/**
 * mContext and the mDatas list read by getView come from CommonAdapter.
 */
public class OrderListAdapter extends CommonAdapter<OrderInfoBean> {


    private static final String TAG = OrderListAdapter.class.getSimpleName();
    /**
     * Receives every row's button and detail taps, each with the row's position.
     */
    private OrderListener mListener;


    public OrderListAdapter(Context context, List<OrderInfoBean> data, OrderListener listener) {
        super(context, data);
        mListener = listener;
    }


    class ViewHolder implements View.OnClickListener {
        /**
         * The row this holder currently shows. setData updates it, so after recycling, clicks
         * report the current row.
         */
        private int mPosition;

        private TextView tv_buy_type;
        private TextView tv_pro_name;
        private TextView tv_new_price;
        private TextView tv_create_price;
        private TextView tv_order_amount;
        private TextView tv_safe_price;
        private TextView tv_profit_loss;

        private Button bt_buy_up;
        private Button bt_buy_down;
        private Button bt_sell;

        private View ll_top;
        private View rl_body;

        /**
         * Runs once for each inflated row. It makes the holder the listener for all five tappable
         * views, and onClick tells them apart by id.
         */
        private void findViews(View rootView) {
            tv_buy_type = (TextView) rootView.findViewById(R.id.tv_buy_type);
            tv_pro_name = (TextView) rootView.findViewById(R.id.tv_pro_name);
            tv_new_price = (TextView) rootView.findViewById(R.id.tv_new_price);
            tv_create_price = (TextView) rootView.findViewById(R.id.tv_create_price);
            tv_order_amount = (TextView) rootView.findViewById(R.id.tv_order_amount);
            tv_safe_price = (TextView) rootView.findViewById(R.id.tv_safe_price);
            tv_profit_loss = (TextView) rootView.findViewById(R.id.tv_profit_loss);

            bt_buy_up = (Button) rootView.findViewById(R.id.bt_buy_up);
            bt_buy_down = (Button) rootView.findViewById(R.id.bt_buy_down);
            bt_sell = (Button) rootView.findViewById(R.id.bt_sell);
            ll_top = rootView.findViewById(R.id.ll_top);
            rl_body = rootView.findViewById(R.id.rl_body);
            bt_buy_up.setOnClickListener(this);
            bt_buy_down.setOnClickListener(this);
            bt_sell.setOnClickListener(this);
            ll_top.setOnClickListener(this);
            rl_body.setOnClickListener(this);
        }

        private void setData(OrderInfoBean data, int position) {
            mPosition = position;
            if (data != null) {
                // Trade type 1 is shown as a rise on the red shape; any other value is shown as a
                // fall.
                if (data.getTrade_type() == 1) { //做多色状

                    tv_buy_type.setText("涨");
                    tv_buy_type.setBackgroundResource(R.drawable.trade_type_red_shape);
                } else { // 做空色状
                    tv_buy_type.setText("跌");
                    tv_buy_type.setBackgroundResource(R.drawable.trade_type_green_shape);
                }

                tv_pro_name.setText(data.getPro_name() + data.getPro_amount() + data.getPro_unit());


                // A latest price equal to the previous day's close counts as a rise and is painted
                // red.
                if (data.getNew_price() >= data.getPrice_end_lastday()) {//涨
                    tv_new_price.setTextColor(Color.parseColor("#FFF34334"));
                } else {//跌
                    tv_new_price.setTextColor(Color.parseColor("#FF0FBC62"));
                }

                tv_new_price.setText(data.getNew_price() + "");//最新价
                tv_create_price.setText(data.getBuild_price() + "");//建仓价


                tv_order_amount.setText(data.getAmount() + "");//订单额

                tv_safe_price.setText(data.getGuaranteed());//保证金
                // A profit or loss of exactly zero takes the rising color, the same rule as for
                // the price above.
                if (data.getProfitAndLoss() >= 0) {
                    tv_profit_loss.setTextColor(Color.parseColor("#FFF34334"));
                } else {
                    tv_profit_loss.setTextColor(Color.parseColor("#FF0FBC62"));
                }
                tv_profit_loss.setText(data.getProfitAndLoss() + "");//浮动盈亏
            }

            // This runs even when data is null, so a recycled row's captions are always reset.
            // Only the captions change with the preference; the click handling stays the same.
            if (PreferenceTools.getDealShow(mContext)) {
                bt_buy_up.setText("加仓买涨");
                bt_buy_down.setText("加仓买跌");
                bt_sell.setText("平仓");
            } else {
                bt_buy_up.setText("追涨购");
                bt_buy_down.setText("保价购");
                bt_sell.setText("卖出");
            }
        }

        @Override
        public void onClick(View v) {
            // The header strip and the body both open the detail view for the same position; any
            // other id is ignored.
            switch (v.getId()) {
                case R.id.bt_buy_up:
                    mListener.onClickBuyUp(mPosition);
                    break;
                case R.id.bt_buy_down:
                    mListener.onClickBuyDown(mPosition);
                    break;
                case R.id.rl_body:
                case R.id.ll_top:
                    mListener.onClickDetail(mPosition);
                    break;
                case R.id.bt_sell:
                    mListener.onClickSell(mPosition);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Reuses the holder kept in the row's tag; findViews runs only for newly inflated rows, so
     * listeners are attached once per view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching it keeps the row's layout parameters
            // from the XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_info, parent, false);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(mDatas.get(position), position);

        return convertView;
    }


    /**
     * Each callback receives the index in the adapter's data list of the tapped row.
     */
    public interface OrderListener {
        void onClickBuyUp(int position);

        void onClickBuyDown(int position);

        void onClickSell(int position);

        void onClickDetail(int position);

    }

}
