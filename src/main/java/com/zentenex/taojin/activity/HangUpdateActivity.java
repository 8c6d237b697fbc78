/*
 * Hosts an embedded CreateOrderDialog for editing a pending order. findViews copies the group,
 * account, trade type, id, order, float point and price out of the intent extras into the dialog,
 * initializes it with the account and shows it at once without animation. When an order id is
 * present, the dialog also gets a listener that closes this activity. The custom-service icon
 * opens a web page explaining pending orders, and the back icon leaves the screen.
 */
package com.zentenex.taojin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.listener.HangEditCloseListener;
import com.zentenex.taojin.model.OrderInfoBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.view.CreateOrderDialog;

/**
 * 挂单修改
 */
public class HangUpdateActivity extends BaseActivity implements View.OnClickListener {

    private CreateOrderDialog mCreateOrderDialog;

    private ImageView iv_custom_service;
    private ImageView im_back;

    private ProGroupBean mGroupBean;

    private ResAccountBean account;

    private int tradetype;

    private String id;

    private OrderInfoBean mOrder;

    /**
     * Handed to the dialog only when an order id is present; when the dialog calls it, this
     * activity finishes.
     */
    HangEditCloseListener hangEditCloseListener = new HangEditCloseListener() {
        @Override
        public void hangEditCloseListener() {
            finish();
        }
    };

    private String float_point;

    private String price;

    @Override
    protected int setContentView() {
        return R.layout.activity_hang_update;
    }

    @Override
    protected void findViews() {
        mCreateOrderDialog = (CreateOrderDialog) findViewById(R.id.dialog_create_order);
        iv_custom_service = (ImageView) findViewById(R.id.iv_custom_service);
        im_back = (ImageView) findViewById(R.id.im_back);

        Bundle bundle = this.getIntent().getExtras();
        // Without extras the dialog is neither configured nor shown.
        if (bundle != null) {
            mGroupBean = (ProGroupBean) bundle.getSerializable("mGroupBean");
            account = (ResAccountBean) bundle.getSerializable("account");
            tradetype = bundle.getInt("tradetype");
            id = bundle.getString("id");
            mOrder = (OrderInfoBean) bundle.getSerializable("order_info_bean");
            // float_point and price fall back to an empty string when their extras are absent.
            float_point = bundle.getString("float_point", "");
            price = bundle.getString("price", "");
            // Keep these setters ahead of init(account) and showNoAnim(), so every value is
            // supplied before the dialog is initialized and displayed.
            mCreateOrderDialog.setFloat_point(float_point);
            mCreateOrderDialog.setTempPrice(price);
            mCreateOrderDialog.setProfitLoss(mOrder);
            mCreateOrderDialog.setmTradeType(tradetype);
            mCreateOrderDialog.setId(id);

            mCreateOrderDialog.setmGroup(mGroupBean);
            mCreateOrderDialog.init(account);
            mCreateOrderDialog.showNoAnim();
            // With a null id no close listener is registered, so the dialog cannot finish this
            // activity through it.
            if (id != null) {
                mCreateOrderDialog.setHangEditCloseListener(this.hangEditCloseListener);
            }
        }

    }

    @Override
    protected void setListensers() {
        iv_custom_service.setOnClickListener(this);
        im_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_custom_service:
                Bundle bundleurl = new Bundle();
                // Opens WebViewActivity with the pending-order explanation URL and the title
                // "挂单说明".
                bundleurl.putString("url", NetConstantValue.getHangDesWebViewUrl());
                bundleurl.putString("title", "挂单说明");
                gotoActivity(mContext, WebViewActivity.class, bundleurl);
                break;
            case R.id.im_back:
                // The back icon leaves through backActivity rather than calling finish directly.
                backActivity();
                break;
        }

    }
}
