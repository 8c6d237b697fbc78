/*
 * Shows a read-only summary of one order taken from the intent: a title line, a signed profit
 * figure in red or green, and a multi-line detail text. Everything is built in findViews. The
 * closed flag chooses the profit label and whether the close price or the latest price is listed.
 */
package com.zentenex.taojin.activity;

import android.graphics.Color;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.OrderInfoBean;

/**
 * 订单详情: one position, open or closed. The starter (OrderListView or TradeHistoryView, through
 * DealCreateFragment) sends the OrderInfoBean under "data" and "closed" true for a closed one.
 */
public class OrderDetailsActivity extends BaseActivity {

    private TextView tv_pro_name, tv_profit_loss, tv_profit_loss_label, tv_details;

    @Override
    protected int setContentView() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void findViews() {
        tv_pro_name = (TextView) findViewById(R.id.tv_pro_name);
        tv_profit_loss = (TextView) findViewById(R.id.tv_profit_loss);
        tv_profit_loss_label = (TextView) findViewById(R.id.tv_profit_loss_label);
        tv_details = (TextView) findViewById(R.id.tv_details);

        // The data extra must be present, because its fields are read below without a null check.
        OrderInfoBean data = (OrderInfoBean) getIntent().getSerializableExtra("data");
        boolean closed = getIntent().getBooleanExtra("closed", false);

        // Trade type 1 shows 买涨; any other value shows 买跌.
        String type = data.getTrade_type() == 1 ? "买涨" : "买跌";
        tv_pro_name.setText(data.getPro_name() + data.getPro_amount() + data.getPro_unit() + " " + type);
        // Zero counts as a gain, as in the lists.
        if (data.getProfitAndLoss() >= 0) {
            tv_profit_loss.setTextColor(Color.parseColor("#FFF34334"));
            // Example: 12.5 shows as +12.5 and 0 as +0. A negative value needs no prefix because
            // its minus sign comes from the number's string form.
            tv_profit_loss.setText("+" + data.getProfitAndLoss());
        } else {
            tv_profit_loss.setTextColor(Color.parseColor("#FF0FBC62"));
            tv_profit_loss.setText("" + data.getProfitAndLoss());
        }
        tv_profit_loss_label.setText(closed ? "盈亏（元）" : "浮动盈亏（元）");

        StringBuilder details = new StringBuilder();
        details.append("订单号：").append(data.getOrder_id());
        details.append("\n方向：").append(type);
        details.append("\n手数：").append(data.getAmount()).append("手");
        details.append("\n建仓价：").append(data.getBuild_price());
        // For a closed order, price is the close price; for an open order, new_price is the latest
        // price.
        if (closed) {
            details.append("\n平仓价：").append(data.getPrice());
        } else {
            details.append("\n最新价：").append(data.getNew_price());
        }
        details.append("\n保证金：").append(data.getGuaranteed()).append("元");
        details.append("\n手续费：").append(data.getTrade_fee()).append("元");
        // "0" means no limit of its own, as in the pending order rows.
        details.append("\n止损：").append("0".equals(data.getStop_loss()) ? "不限" : data.getStop_loss() + "%");
        details.append("\n止盈：").append("0".equals(data.getTarget_profit()) ? "不限" : data.getTarget_profit() + "%");
        // use_ticket 0 means paid from the account balance; any other value shows 优惠券.
        details.append("\n购买方式：").append(data.getUse_ticket() == 0 ? "账户余额" : "优惠券");
        details.append("\n状态：").append(data.getStatus_desc());
        details.append("\n建仓时间：").append(data.getAdd_time());
        tv_details.setText(details.toString());
    }

    @Override
    protected void setListensers() {

    }
}
