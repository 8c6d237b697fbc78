/*
 * Shows one of four record list views, chosen through a radio group. mPosition holds the chosen
 * index from 0 to 3. onResume and each check change hide all four lists, then show, resume and
 * check the one for that index. The button labels are set once, at construction, from the
 * deal-show preference.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentenex.taojin.R;
import com.zentenex.taojin.cache.preference.PreferenceTools;

public class DealRecordView extends MyTabView implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = DealRecordView.class.getSimpleName();
    private Context mContext;
    private View mView;
    private RadioGroup dr_group;
    private RadioButton dr_order_list,dr_create_order,dr_hang_order,dr_trade_history;
    private OrderListView view_order_list;
    private HangIngListView view_hang_ing;
    private HangHistoryListView view_hang_history;
    private TradeHistoryView view_trade_history;
    /**
     * Index 0 to 3 maps to the order list, hang-ing list, hang history and trade history, in that
     * order.
     */
    private int mPosition = 0;

    public DealRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.view_deal_record,this,true);
        initView();
        dr_group.setOnCheckedChangeListener(this);
    }

    private void initView() {
        dr_group = (RadioGroup) mView.findViewById(R.id.dr_group);
        dr_order_list = (RadioButton) mView.findViewById(R.id.dr_order_list);
        dr_create_order = (RadioButton) mView.findViewById(R.id.dr_create_order);
        dr_hang_order = (RadioButton) mView.findViewById(R.id.dr_hang_order);
        dr_trade_history = (RadioButton) mView.findViewById(R.id.dr_trade_history);
        view_order_list = (OrderListView) mView.findViewById(R.id.view_order_list);
        view_hang_ing = (HangIngListView) mView.findViewById(R.id.view_hang_ing);
        view_hang_history = (HangHistoryListView) mView.findViewById(R.id.view_hang_history);
        view_trade_history = (TradeHistoryView) mView.findViewById(R.id.view_trade_history);
        // The preference is read only here, so the labels do not follow a later change of the
        // setting.
        isAccountShowHide();
    }

    /**
     * 根据交易显示设置切换按钮文案
     */
    private void isAccountShowHide() {
        if (PreferenceTools.getDealShow(mContext)) {
            dr_order_list.setText("持仓");
            dr_create_order.setText("正在挂单");
            dr_hang_order.setText("挂单记录");
            dr_trade_history.setText("平仓记录");
        } else {
            dr_order_list.setText("订单");
            dr_create_order.setText("正在约购");
            dr_hang_order.setText("约购记录");
            dr_trade_history.setText("购买记录");
        }
    }

    /**
     * Only stores the index; it takes effect at the next onResume.
     */
    public void initOrderPosition(int position) {
        this.mPosition = position;
    }

    @Override
    public void onResume() {
        initOrderList(mPosition);
    }

    /**
     * Any index other than 0 to 3 leaves all four lists hidden. Checking a button can fire
     * onCheckedChanged, which runs this method again for the same index; that second pass stops at
     * setChecked because the button is already checked.
     */
    public void initOrderList(int position) {
        setViewHide();
        switch (position) {
            case 0:
                view_order_list.setVisibility(View.VISIBLE);
                view_order_list.onResume();
                dr_order_list.setChecked(true);
                break;
            case 1:
                view_hang_ing.setVisibility(View.VISIBLE);
                view_hang_ing.onResume();
                dr_create_order.setChecked(true);
                break;
            case 2:
                view_hang_history.setVisibility(View.VISIBLE);
                view_hang_history.onResume();
                dr_hang_order.setChecked(true);
                break;
            case 3:
                view_trade_history.setVisibility(View.VISIBLE);
                view_trade_history.onResume();
                dr_trade_history.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // An id other than the four buttons keeps the previous index, and that list is shown
        // again.
        switch (checkedId) {
            case R.id.dr_order_list:
                mPosition = 0;
                break;
            case R.id.dr_create_order:
                mPosition = 1;
                break;
            case R.id.dr_hang_order:
                mPosition = 2;
                break;
            case R.id.dr_trade_history:
                mPosition = 3;
                break;
        }
        initOrderList(mPosition);
    }

    /**
     * Hides all four lists so that only the one chosen afterwards is visible.
     */
    private void setViewHide() {
        view_order_list.setVisibility(View.GONE);
        view_hang_ing.setVisibility(View.GONE);
        view_hang_history.setVisibility(View.GONE);
        view_trade_history.setVisibility(View.GONE);
    }
}
