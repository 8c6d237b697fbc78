/*
 * Shows the details of one past pending order passed in as the serializable "data" extra. All
 * fields are filled once inside findViews, and the screen has no listeners. The order's status,
 * payment method and trade direction choose the labels, and the direction also picks the red or
 * green colors.
 */
package com.zentenex.taojin.activity;

import android.view.View;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.OrderInfoBean;

/**
 * 历史挂单详情
 */
public class HangHistoryDetailsActivity extends BaseActivity {

    private OrderInfoBean data;
    private View view_change;
    private TextView tv_pro_status, tv_pro_amount, tv_hang_status, tv_hang_price, tv_hang_date,
            tv_hang_model, tv_hang_type, tv_hang_reason;

    @Override
    protected int setContentView() {
        return R.layout.item_hang_history_details;
    }

    @Override
    protected void findViews() {

        // A missing "data" extra yields null, and the first getter call below then throws a
        // NullPointerException.
        data = (OrderInfoBean) getIntent().getSerializableExtra("data");
        view_change = findViewById(R.id.view_change);
        tv_pro_status = (TextView) findViewById(R.id.tv_pro_status);
        tv_pro_amount = (TextView) findViewById(R.id.tv_pro_amount);
        tv_hang_status = (TextView) findViewById(R.id.tv_hang_status);
        tv_hang_price = (TextView) findViewById(R.id.tv_hang_price);
        tv_hang_date = (TextView) findViewById(R.id.tv_hang_date);
        tv_hang_model = (TextView) findViewById(R.id.tv_hang_model);
        tv_hang_type = (TextView) findViewById(R.id.tv_hang_type);
        tv_hang_reason = (TextView) findViewById(R.id.tv_hang_reason);
        tv_hang_price.setText("挂单价" + data.getPrice());
        // Only use_ticket 0 means account balance; any other value is shown as a coupon purchase.
        if (data.getUse_ticket() == 0) {
            tv_hang_type.setText("购买方式：账户余额");
        } else {
            tv_hang_type.setText("购买方式：优惠券");
        }
        // A negative status is a failure whose reason comes from status_desc, and 1 is success; 0
        // or any value above 1 leaves both views with their layout text.
        if (data.getStatus() < 0) {
            tv_hang_status.setText("挂单失败");
            tv_hang_reason.setText("挂单失败原因：" + data.getStatus_desc());
        } else if (data.getStatus() == 1) {
            tv_hang_status.setText("挂单成功");
            tv_hang_reason.setText("挂单成功");
        }
        tv_hang_model.setText("挂单模式：允许" + data.getFloat_point() + "点误差");
        tv_hang_date.setText("挂单时间：" + data.getAdd_time());
        // Parts are joined with no separators: name, product amount, unit, then lot count followed
        // by "手".
        tv_pro_amount.setText(data.getPro_name() + data.getPro_amount() + data.getPro_unit()
                + data.getAmount() + "手");

        // Only trade_type 1 is shown as buy-up in red; every other value is shown as buy-down in
        // green.
        if (1 == data.getTrade_type()) {
            view_change.setBackgroundColor(mContext.getResources().getColor(R.color.buy_red));
            tv_pro_status.setText("买涨");
            tv_pro_status.setTextColor(mContext.getResources().getColor(R.color.buy_red));
        } else {
            view_change.setBackgroundColor((mContext.getResources().getColor(R.color.buy_green)));
            tv_pro_status.setText("买跌");
            tv_pro_status.setTextColor(mContext.getResources().getColor(R.color.buy_green));
        }

    }

    @Override
    protected void setListensers() {

    }

}
