/*
 * Lists product groups for placing an order, with one row per group holding quote data, two buy
 * buttons and a nested grid of that group's goods. Each row's holder owns its own
 * CreateOrderGridAdapter, created once and refilled with the group's goods on each bind. Picking a
 * grid cell records the choice on the group bean and on the goods beans, so the choice survives
 * row reuse. Taps on the row top and on the two buy buttons go to the CreateOrderClickListener
 * given to the constructor, together with the row's current position.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.utils.ArithUtil;
import com.zentenex.taojin.view.NoScrollGridView;

import java.util.List;

public class CreateOrderListAdapter extends CommonAdapter<ProGroupBean> {

    private CreateOrderClickListener listener;

    /**
     * Each callback receives the list position of the row whose control was tapped.
     */
    public interface CreateOrderClickListener {
        void onBuyUp(int position);

        void onBuyDown(int position);

        void onClickTop(int position);
    }

    /**
     * One holder per inflated row serves as both the grid's item listener and the click listener
     * for the row's controls, so both handlers share its index and group bean.
     */
    class ViewHolder implements AdapterView.OnItemClickListener, View.OnClickListener {
        private CreateOrderGridAdapter mAdapter;
        private ProGroupBean mGroupBean;
        /**
         * Rewritten on every bind, so the handlers report the position the recycled row shows now,
         * not the one it was created for.
         */
        private int index;

        private TextView tv_name;
        private TextView tv_buy_up;
        private TextView tv_buy_down;
        private TextView tv_buy_up_count;
        private TextView tv_buy_down_count;
        private NoScrollGridView gv_create_order;
        private View rl_top;

        private TextView tv_trade_time;
        private TextView tv_now_price;
        private TextView tv_change_range;
        private ImageView tv_during;
        private View mView;

        private void findViews(View rootView) {
            gv_create_order = (NoScrollGridView) rootView.findViewById(R.id.gv_create_order);
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_during = (ImageView) rootView.findViewById(R.id.tv_during);
            tv_trade_time = (TextView) rootView.findViewById(R.id.tv_trade_time);
            tv_now_price = (TextView) rootView.findViewById(R.id.tv_now_price);
            tv_change_range = (TextView) rootView.findViewById(R.id.tv_change_range);
            tv_buy_up = (TextView) rootView.findViewById(R.id.tv_buy_up);
            tv_buy_down = (TextView) rootView.findViewById(R.id.tv_buy_down);
            tv_buy_up_count = (TextView) rootView.findViewById(R.id.tv_buy_up_count);
            tv_buy_down_count = (TextView) rootView.findViewById(R.id.tv_buy_down_count);
            mView = rootView.findViewById(R.id.create_order_list_view);
            rl_top = rootView.findViewById(R.id.rl_top);
            // Created once per row; each setData attaches it again and swaps in the group's goods.
            mAdapter = new CreateOrderGridAdapter(mContext);

            gv_create_order.setOnItemClickListener(this);
            tv_buy_up.setOnClickListener(this);
            tv_buy_down.setOnClickListener(this);
            rl_top.setOnClickListener(this);
        }

        private void setData(ProGroupBean bean, int index) {
            this.index = index;
            this.mGroupBean = bean;

            if (bean.getDuring_type() == 1) {
                tv_during.setVisibility(View.GONE);
            } else {
                tv_during.setVisibility(View.VISIBLE);
            }

            tv_trade_time.setText(bean.getOpen_timespan());

            // The change is the latest price minus the previous day's close. The rate is the
            // absolute change times 100, divided by that close through ArithUtil.div with a scale
            // argument of 2.
            double changePrice = ArithUtil.sub(bean.getLatest_price(), bean.getPrice_end_lastday());
            double changePriceRate = 0;
            // A zero previous close leaves the rate at 0 rather than dividing by zero.
            if (bean.getPrice_end_lastday() != 0) {
                changePriceRate = ArithUtil.div(ArithUtil.mul(Math.abs(changePrice), 100), bean.getPrice_end_lastday(), 2);

            }
            // A zero change counts as up and uses the red style. Example: latest 105 against a
            // close of 100 gives "+5.0   +5.0%", and latest 95 gives "-5.0   -5.0%", where the
            // first minus comes from the negative change itself.
            if (changePrice >= 0) {
                tv_now_price.setTextColor(Color.parseColor("#FFF54337"));
                tv_change_range.setTextColor(Color.parseColor("#FFF54337"));
                tv_change_range.setText("+" + changePrice + "   +" + changePriceRate + "%");
                Drawable d = mContext.getResources().getDrawable(R.mipmap.img_up_red);
                // Bounds must be set before setCompoundDrawables, or the icon has no size to draw
                // at.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                tv_now_price.setCompoundDrawables(null, null, d, null);
            } else {
                tv_now_price.setTextColor(Color.parseColor("#FF0FBC62"));
                tv_change_range.setTextColor(Color.parseColor("#FF0FBC62"));
                tv_change_range.setText(changePrice + "   -" + changePriceRate + "%");
                Drawable d = mContext.getResources().getDrawable(R.mipmap.img_down_green);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                tv_now_price.setCompoundDrawables(null, null, d, null);
            }

            tv_now_price.setText(bean.getLatest_price() + "");

            if (PreferenceTools.getDealShow(mContext)) {//开启交易
                // Both branches read the first goods item, so goods_list must not be empty.
                tv_name.setText(bean.getGoods_list().get(0).getPro_name());
                tv_buy_up_count.setVisibility(View.VISIBLE);
                tv_buy_down_count.setVisibility(View.VISIBLE);
                tv_buy_up_count.setText("今日" + bean.getTread().getZ_l() + "%买涨");
                tv_buy_down_count.setText("今日" + bean.getTread().getD_l() + "%买跌");
                tv_buy_up.setText("买涨");
                tv_buy_down.setText("买跌");
            } else {//未开启
                // In this mode only the last character of the first goods name is shown.
                tv_name.setText(bean.getGoods_list().get(0).getPro_name().substring(bean.getGoods_list().get(0).getPro_name().length() - 1));
                tv_buy_up_count.setVisibility(View.INVISIBLE);
                tv_buy_down_count.setVisibility(View.INVISIBLE);
                tv_buy_up.setText("追涨购买");
                tv_buy_down.setText("保价购买");
            }
            // One column per goods item keeps all of the group's goods on a single grid row.
            gv_create_order.setNumColumns(bean.getGoods_list().size());
            gv_create_order.setAdapter(mAdapter);
            mAdapter.setDataSource(bean.getGoods_list());
            // The divider below a row is hidden only on the last row.
            if (mDatas.size() - 1 == index) {
                mView.setVisibility(View.GONE);
            } else {
                mView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The choice is stored on the group bean and on every goods bean, leaving exactly one
            // goods item checked, so the grid can redraw the choice from data after rows are
            // recycled.
            mGroupBean.setCheckedIndex(position);
            int len = mAdapter.getCount();
            for (int i = 0; i < len; i++) {
                mAdapter.getItem(i).setChecked(i == position);
            }
            // Redraws the grid so that only the checked cell shows its highlight body.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top:
                    // The constructor's listener is called without a null check, so it must not be
                    // null.
                    listener.onClickTop(index);
                    break;
                case R.id.tv_buy_up:
                    listener.onBuyUp(index);
                    break;
                case R.id.tv_buy_down:
                    listener.onBuyDown(index);
                    break;
            }
        }
    }

    public CreateOrderListAdapter(Context context, List<ProGroupBean> objects, CreateOrderClickListener listener) {
        super(context, objects);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_create_order_list_view, parent, false);
            holder.findViews(convertView);
            // A keyed tag is a separate slot from the plain tag, so the getTag() call used on
            // reuse still returns the holder.
            convertView.setTag(R.id.gv_create_order, listener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(mDatas.get(position), position);
        return convertView;
    }

}
