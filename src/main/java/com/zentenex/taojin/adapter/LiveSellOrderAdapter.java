/*
 * Lists open positions for closing. The adapter owns its list, which starts empty: rows arrive
 * through setDataSource and leave through removeOrder. refreshPrice looks up each position's
 * product code in MyApplication's price map and writes the quote into new_price, which getView
 * prefers over latest_price. The close button passes that row's OrderInfoBean to the listener
 * given at construction.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.OrderInfoBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * Positions of the close-position panel: product, direction, build and latest price, and a close
 * button that hands the position to the listener.
 */
public class LiveSellOrderAdapter extends CommonAdapter<OrderInfoBean> {

    private LiveSellOrderListener mListener;

    public LiveSellOrderAdapter(Context context, LiveSellOrderListener listener) {
        // No caller shares this fresh list; setDataSource copies rows into it.
        super(context, new ArrayList<OrderInfoBean>());
        mListener = listener;
    }

    /**
     * Drops a closed position without a reload.
     */
    public void removeOrder(OrderInfoBean order) {
        // List.remove matches by equals; a bean that matches no row removes nothing, and the list
        // still redraws.
        mDatas.remove(order);
        notifyDataSetChanged();
    }

    /**
     * Copies the latest prices into the positions and redraws; with isSetPriceMap the application
     * first takes the latest pushed quotes into its price map.
     */
    public void refreshPrice(boolean isSetPriceMap) {
        // The cast assumes the context's application is MyApplication.
        MyApplication application = (MyApplication) mContext.getApplicationContext();
        if (isSetPriceMap) {
            application.setPriceMap();
        }
        Map<String, LatestProPriceBean> priceMap = application.getPriceMap();
        for (OrderInfoBean order : mDatas) {
            // A position whose product has no quote in the map keeps its earlier new_price.
            LatestProPriceBean quote = priceMap.get(order.getPro_code());
            if (quote != null) {
                order.setNew_price(quote.getLatest_price());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_live_sell_order, parent, false);
        }
        final OrderInfoBean order = mDatas.get(position);
        TextView tv_buy_type = (TextView) convertView.findViewById(R.id.tv_buy_type);
        // Trade type 1 shows as a rise on red; every other value shows as a fall on green.
        if (order.getTrade_type() == 1) {
            tv_buy_type.setText("涨");
            tv_buy_type.setBackgroundResource(R.drawable.trade_type_red_shape);
        } else {
            tv_buy_type.setText("跌");
            tv_buy_type.setBackgroundResource(R.drawable.trade_type_green_shape);
        }
        ((TextView) convertView.findViewById(R.id.tv_pro_name)).setText(order.getPro_name() + " " + order.getAmount() + "手");
        // The server's price stands until a push has been copied in.
        double price = order.getNew_price() != 0 ? order.getNew_price() : order.getLatest_price();
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("建仓价 " + order.getBuild_price() + "  最新价 " + price);
        // The listener is set again on every bind, so a recycled row closes the position it now
        // shows, not the one it was first made for.
        convertView.findViewById(R.id.bt_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.sellOrder(order);
            }
        });
        return convertView;
    }

    public interface LiveSellOrderListener {
        void sellOrder(OrderInfoBean order);
    }
}
