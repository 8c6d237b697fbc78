/*
 * Shows a points store with the user's balance, a list of goods, an optional rules link whose
 * visibility comes from a stored preference, and a link to a detail screen. getIntegralMall loads
 * the balance into mPrice and userInfoBean and fills the adapter with goods. Tapping a good
 * compares its price in points with that balance, then opens either an exchange dialog or a dialog
 * saying the points are not enough. An exchange sends the good's id and the amount chosen in the
 * dialog, then reloads the store whatever the outcome, so the balance and list follow the server.
 */
package com.zentenex.taojin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.StoreAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.model.IntegralExchangeModel;
import com.zentenex.taojin.model.IntegralMallModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.view.BuildDialog;
import com.zentenex.taojin.view.ScrollListView;

import org.json.JSONObject;

public class StoreActivity extends BaseActivity {


    private static final String TAG = StoreActivity.class.getSimpleName();
    private TextView mPrice;
    private TextView mRule;
    private TextView mDetail;
    private ScrollListView mList;
    private StoreAdapter mAdapter;
    /**
     * Set only by a successful getIntegralMall. The click check in initData relies on it.
     */
    private IntegralMallModel.ResponseBean.DataBean.UserInfoBean userInfoBean;
    private ScrollView mScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: ============");
        // initData creates the adapter before getIntegralMall starts, because the load callbacks
        // call mAdapter.addAll.
        initData();
        getIntegralMall();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_store;
    }

    @Override
    protected void findViews() {
        mScroll = (ScrollView) findViewById(R.id.store_scroll);
        mPrice = (TextView) this.findViewById(R.id.store_price);
        mRule = (TextView) this.findViewById(R.id.store_rule);
        mDetail = (TextView) this.findViewById(R.id.store_detail);
        mList = (ScrollListView) this.findViewById(R.id.listview);
        mList.setFocusable(false);
        // The rules link is shown only when PreferenceTools.getMarketShow is true; otherwise it
        // takes no space.
        isMarketShowHide();
    }

    private void isMarketShowHide() {
        if (PreferenceTools.getMarketShow(this)) {
            mRule.setVisibility(View.VISIBLE);
        } else {
            mRule.setVisibility(View.GONE);
        }
    }


    @Override
    protected void setListensers() {
        mRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StoreActivity.this, StoreRuleActivity.class));
            }
        });

        mDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StoreActivity.this, StoreDetailActivity.class));
            }
        });
    }

    private void initData() {
        mAdapter = new StoreAdapter(this);
        mList.setAdapter(mAdapter);
        mAdapter.setOnClickStoreAdapterListener(new StoreAdapter.OnClickStoreAdapterListener() {
            @Override
            public void onClickStoreAdapter(IntegralMallModel.ResponseBean.DataBean.GoodsBean bean) {
                // Both prices are strings parsed as integers, and an equal balance is allowed. For
                // example, a price of 500 with a balance of 500 opens the exchange dialog, while a
                // price of 501 opens the not-enough dialog.
                if (Integer.parseInt(bean.getIntegral()) <= Integer.parseInt(userInfoBean.getIntegral())) {
                    showDialogIntegral(bean);
                } else {
                    showRechargeDialog();
                }
            }
        });
    }


    public void getIntegralMall() {
        try {
            JSONObject param = new JSONObject();
            new UserAction(this).getIntegralMall(param, new BaseNetCallBack<IntegralMallModel>() {
                        @Override
                        public void onSuccess(IntegralMallModel result) {
                            // The balance is kept in userInfoBean for the price check and the
                            // exchange dialog, and is also shown as text.
                            userInfoBean = result.getResponse().getData().getUser_info();
                            mPrice.setText(result.getResponse().getData().getUser_info().getIntegral());
                            mAdapter.addAll(result.getResponse().getData().getGoods());
                            mScroll.smoothScrollTo(0,20);
                        }

                        @Override
                        public void onFailure(String api, NetBase.ErrorType errorType, int errorCode) {
                            // On failure the adapter is given null and the balance shows a "--.--"
                            // placeholder instead of a number.
                            mAdapter.addAll(null);
                            mPrice.setText("--.--");
                        }
                    }
            );
        } catch (Exception e) {
        }
    }

    private void getIntegralExchange(String id, String quantity) {
        try {
            JSONObject param = new JSONObject();
            param.put("id", id);
            // quantity is the text the exchange dialog passed to onCLick, sent unchanged as
            // "amount".
            param.put("amount", quantity);
            new UserAction(this).getIntegralExchange(param, new BaseNetCallBack<IntegralExchangeModel>() {
                        @Override
                        public void onSuccess(IntegralExchangeModel result) {
                            Log.e(TAG, "onSuccess: ==========" + result.getResponse().getMessage());
                            ToastUtil.showToast(StoreActivity.this, result.getResponse().getMessage());
                            // Reloading after the exchange refreshes both the balance and the
                            // goods list.
                            getIntegralMall();
                        }

                        @Override
                        public void onFailure(String api, NetBase.ErrorType errorType, int errorCode) {
                            Log.e(TAG, "onFailure: ===========" + errorCode + "=======" + errorType);
                            // The failure toast shows the error type's string form, not a server
                            // message.
                            ToastUtil.showToast(StoreActivity.this, errorType.toString());
                            getIntegralMall();
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 积分不足弹框显示
     */
    private void showRechargeDialog() {
        BuildDialog builder = new BuildDialog();
        // The single button's listener does nothing here.
        builder.setOnDialogOneListener(new BuildDialog.DialogOneListener() {
            @Override
            public void onCenterBtnClick() {
            }
        });
        builder.buildOneBtnDialogProperty(this, "你当前的积分不够兑换当前现金券，请换其他现金券,谢谢", "确定").setCancelable(true);
    }

    /**
     * 积分兑换弹框显示
     */
    private void showDialogIntegral(final IntegralMallModel.ResponseBean.DataBean.GoodsBean bean) {
        BuildDialog builder = new BuildDialog();
        builder.setOnClickDialogListener(new BuildDialog.OnClickDialogListener() {
            @Override
            public void onCLick(String txt) {
                getIntegralExchange(bean.getId(), txt);
            }
        });
        // The dialog gets both the good and the current balance, and its onCLick text becomes the
        // exchange amount.
        builder.shoppingExchange(this, bean, userInfoBean).setCancelable(true);
    }
}
