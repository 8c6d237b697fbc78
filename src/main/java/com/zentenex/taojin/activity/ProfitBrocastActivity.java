/*
 * Shows the details of one closed order, read from an OrderListItemBean passed under the "bean"
 * extra. setOrderInfo fills the views found in findViews: direction, profit colour, prices, fee,
 * payment type, times and the close reason.
 */
package com.zentenex.taojin.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.OrderListItemBean;

public class ProfitBrocastActivity extends BaseActivity {

    TextView tv_buy_type, tv_order_amount, tv_profit_loss, tv_buy_unit_price, tv_sell_unit_price, tv_buy_total_price, tv_poundage,
            tv_buy_time, tv_sell_time, tv_money_type, tv_sell_type, tv_real_result, tv_deferred, tv_deferred_text;
    View view_buy_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrderInfo();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_profit_brocast;
    }

    @Override
    protected void findViews() {
        view_buy_type = findViewById(R.id.view_buy_type);
        tv_buy_type = (TextView) findViewById(R.id.tv_buy_type);
        tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
        tv_profit_loss = (TextView) findViewById(R.id.tv_profit_loss);
        tv_buy_unit_price = (TextView) findViewById(R.id.tv_buy_unit_price);
        tv_sell_unit_price = (TextView) findViewById(R.id.tv_sell_unit_price);
        tv_buy_total_price = (TextView) findViewById(R.id.tv_buy_total_price);
        tv_poundage = (TextView) findViewById(R.id.tv_poundage);
        tv_money_type = (TextView) findViewById(R.id.tv_money_type);
        tv_buy_time = (TextView) findViewById(R.id.tv_buy_time);
        tv_sell_time = (TextView) findViewById(R.id.tv_sell_time);
        tv_sell_type = (TextView) findViewById(R.id.tv_sell_type);
        tv_real_result = (TextView) findViewById(R.id.tv_real_result);
        tv_deferred_text = (TextView) findViewById(R.id.tv_deferred_text);
        tv_deferred = (TextView) findViewById(R.id.tv_deferred);

    }

    @Override
    protected void setListensers() {
    }

    /**
     * 平仓信息
     */
    private void setOrderInfo() {
        // The launching intent must carry extras holding a serializable "bean"; without them this
        // line throws.
        OrderListItemBean bean = (OrderListItemBean) getIntent().getExtras().getSerializable("bean");
        // Only trade_type 1 is shown as buy-up in red; every other value is shown as buy-down in
        // green.
        if (bean.getTrade_type() == 1) {//买涨
            view_buy_type.setBackgroundResource(R.color.buy_red);
            tv_buy_type.setTextColor(ContextCompat.getColor(this, R.color.buy_red));
            tv_buy_type.setText("买涨");
        } else {
            view_buy_type.setBackgroundResource(R.color.buy_green);
            tv_buy_type.setTextColor(ContextCompat.getColor(this, R.color.buy_green));
            tv_buy_type.setText("买跌");
        }
        tv_order_amount.setText(bean.getPro_name() + bean.getAmount() + "手");

        //盈正亏负
        if (Double.valueOf(bean.getPro_loss()) >= 0) {
            tv_profit_loss.setTextColor(ContextCompat.getColor(this, R.color.buy_red));
        } else {
            tv_profit_loss.setTextColor(ContextCompat.getColor(this, R.color.buy_green));
        }
        tv_profit_loss.setText(bean.getPro_loss());
        tv_buy_unit_price.setText(bean.getBuild_price() + "");
        tv_sell_unit_price.setText(bean.getLiqui_price() + "");
        // The deposit is shown only for cash orders (use_ticket 0); orders paid with a coupon show
        // "0.0", and the payment type below follows the same flag.
        tv_buy_total_price.setText(bean.getUse_ticket() == 0 ? bean.getTrade_deposit() : "0.0");
        tv_poundage.setText(bean.getTrade_fee() + "");
        tv_real_result.setText(bean.getActual_pro_loss() +"元");
        tv_poundage.setText(bean.getTrade_fee() + "");
        tv_money_type.setText(bean.getUse_ticket() == 0 ? "现金" : "现金券");
        // For a time such as "yyyy-MM-dd HH:mm:ss", substring(5, 16) keeps "MM-dd HH:mm"; a string
        // shorter than 16 chars throws.
        tv_buy_time.setText(bean.getBuild_time().substring(5, 16));
        tv_sell_time.setText(bean.getLiqui_time().substring(5, 16));
        // Both deferred-fee views are always made visible for this screen.
        tv_deferred.setVisibility(View.VISIBLE);
        tv_deferred_text.setVisibility(View.VISIBLE);
        tv_deferred.setText(bean.getDeferred_money());

        String type = "";
        // Close reasons 1 to 5 map to labels; any other code leaves the label empty.
        switch (bean.getLiqui_type()) {
            case 1:
                type = "爆仓";
                break;
            case 2:
                type = "手动平仓";
                break;
            case 3:
                type = "止盈平仓";
                break;
            case 4:
                type = "止损平仓";
                break;
            case 5:
                type = "结算平仓";
                break;
        }
        tv_sell_type.setText(type);

    }

}
