/*
 * Shows one entry of a profit list: rank, avatar, mobile, coupon and ratio for a user, plus that
 * user's order with direction, prices, times and close reason. Everything comes from a serialized
 * ProfitItemBean in the "profit" extra and its nested Order. The screen is filled from findViews,
 * after every view reference has been looked up. The order fields here are strings, so direction
 * and close reason are compared as text.
 */
package com.zentenex.taojin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.ProfitItemBean;
import com.zentenex.taojin.utils.StringUtils;
import com.zentenex.taojin.view.CircularImageView;
import com.squareup.picasso.Picasso;

public class ProfitItemActivity extends BaseActivity {

    private static final String TAG = ProfitItemActivity.class.getSimpleName();

    private CircularImageView mImage;
    private TextView mNoun,mName,mPrice,mRatio;
    private TextView mIntegral;
    private ProfitItemBean mModel;
    private TextView mTitle,mOpenPrice,mOpenTime,mClosePrice,mCloseTime,mCloseType;
    private View mIcon;
    private TextView mLabel;
    private ProfitItemBean.Order mOrderBean;

    @Override
    protected int setContentView() {
        return R.layout.activity_profit_item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void findViews() {
        mImage = (CircularImageView) findViewById(R.id.profit_item_icon);
        mNoun = (TextView) findViewById(R.id.profit_item_noun);
        mName = (TextView) findViewById(R.id.profit_item_name);
        mPrice = (TextView) findViewById(R.id.profit_item_price);
        mRatio = (TextView) findViewById(R.id.profit_item_ratio);
        mIntegral = (TextView) findViewById(R.id.profit_item_integral);

        mIcon = findViewById(R.id.item_profit_icon);
        mLabel = (TextView) findViewById(R.id.item_profit_label);
        mTitle = (TextView) findViewById(R.id.item_profit_title);

        mOpenPrice = (TextView) findViewById(R.id.item_profit_open_price);
        mOpenTime = (TextView) findViewById(R.id.item_profit_open_time);
        mClosePrice = (TextView) findViewById(R.id.item_profit_close_price);
        mCloseTime = (TextView) findViewById(R.id.item_profit_close_time);
        mCloseType = (TextView) findViewById(R.id.item_profit_close_type);

        // initData is called here, not from onCreate, because it needs every view found above.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        mModel = (ProfitItemBean) intent.getSerializableExtra("profit");
        // The position is zero-based; a missing extra defaults to 1, which then displays as rank
        // 2.
        int position = intent.getIntExtra("profit_position", 1);
        mOrderBean = mModel.getOrder();
        // Addition runs left to right, so the number is added first and then turned into text:
        // position 4 shows "5".
        mNoun.setText(position + 1 + "");
        mIntegral.setText(mModel.getCoupon());
        mName.setText(mModel.getMobile());

        // The avatar is loaded only when an image URL is present; otherwise the view keeps
        // whatever the layout gives it. The placeholder shows while loading.
        if (!StringUtils.isEmpty(mModel.getImg())) {
            Picasso.with(ProfitItemActivity.this).load(mModel.getImg()).placeholder(R.mipmap.img_header).into(mImage);
        }

        mPrice.setText(mOrderBean.getPro_loss());
        mRatio.setText(mModel.getLv() + "%");

        // 买卖状态
        if (mOrderBean.getTrade_type().equals("1")) {
            mIcon.setBackgroundResource(R.color.buy_red);
            mLabel.setTextColor(ContextCompat.getColor(ProfitItemActivity.this, R.color.buy_red));
            mLabel.setText("买涨");
        } else {
            mIcon.setBackgroundResource(R.color.buy_green);
            mLabel.setTextColor(ContextCompat.getColor(ProfitItemActivity.this, R.color.buy_green));
            mLabel.setText("买跌");
        }

        mTitle.setText(mOrderBean.getPro_name() + mOrderBean.getAmount() + "手");
        mOpenPrice.setText(mOrderBean.getBuild_price() + "");
        mClosePrice.setText(mOrderBean.getLiqui_price() + "");
        // For a time such as "yyyy-MM-dd HH:mm:ss", substring(5, 16) keeps "MM-dd HH:mm"; a
        // shorter string throws.
        mOpenTime.setText(mOrderBean.getBuild_time().substring(5, 16));
        mCloseTime.setText(mOrderBean.getLiqui_time().substring(5, 16));

        String type = "";
        // A string switch on the close reason: "1" to "5" map to labels, any other text leaves it
        // empty, and a null value throws NullPointerException.
        switch (mOrderBean.getLiqui_type()) {
            case "1":
                type = "爆仓";
                break;
            case "2":
                type = "手动平仓";
                break;
            case "3":
                type = "止盈平仓";
                break;
            case "4":
                type = "止损平仓";
                break;
            case "5":
                type = "结算平仓";
                break;
        }
        mCloseType.setText(type);

    }

    @Override
    protected void setListensers() {

    }
}
