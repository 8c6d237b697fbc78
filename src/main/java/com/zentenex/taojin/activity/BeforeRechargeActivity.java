/*
 * Runs a two-step recharge against one endpoint. The first call sends an empty body, plus app_id
 * when one was given; its reply fills the amount grid and the pay-type list and shows the balance.
 * Each model's default flag holds the selection, and the click handlers move it so that one row is
 * flagged. Submitting sends amount and pay_type. The reply to it, told apart by amount being in
 * the request, opens the pay page and closes this screen.
 */
package com.zentenex.taojin.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.PayTypeListAdapter;
import com.zentenex.taojin.adapter.RechangeMoneyAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.listener.ItemChildClicklistener;
import com.zentenex.taojin.model.ReAmountsModel;
import com.zentenex.taojin.model.RePaymentModel;
import com.zentenex.taojin.model.ResRechargeBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值: the amounts and pay types come from UserAction.getRechargeUrl; submitting sends the chosen
 * amount and pay type to the same call and opens the pay page it answers with. The optional String
 * extras "id" and "name" are the trading app to recharge and its name.
 */
public class BeforeRechargeActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar tb_title;
    private TextView tv_balance;
    private RecyclerView rv_money;
    private ListView lv_pay_type;
    private Button btn_submit;

    private List<ReAmountsModel> mAmounts = new ArrayList<>();
    private RechangeMoneyAdapter mMoneyAdapter;
    private PayTypeListAdapter mPayTypeAdapter;

    /**
     * App id from the launching intent. When it is null or empty, no app_id is sent.
     */
    private String mAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tb_title is read just below, so the views must already be bound when super.onCreate
        // returns.
        mAppId = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        if (name != null && !name.isEmpty()) {
            tb_title.setTitle("充值（" + name + "）");
        }
        getRecharge(new JSONObject());
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_before_recharge;
    }

    @Override
    protected void findViews() {
        tb_title = (TitleBar) findViewById(R.id.tb_title);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        rv_money = (RecyclerView) findViewById(R.id.rv_money);
        lv_pay_type = (ListView) findViewById(R.id.lv_pay_type);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Three amount buttons per row.
        rv_money.setLayoutManager(new GridLayoutManager(this, 3));
        mMoneyAdapter = new RechangeMoneyAdapter(mAmounts);
        rv_money.setAdapter(mMoneyAdapter);
        mPayTypeAdapter = new PayTypeListAdapter(this);
        lv_pay_type.setAdapter(mPayTypeAdapter);
    }

    @Override
    protected void setListensers() {
        btn_submit.setOnClickListener(this);
        // The adapters check the row flagged as default, so a choice moves that flag.
        mMoneyAdapter.setItemRbClick(new ItemChildClicklistener() {
            @Override
            public void childClickListener(int position) {
                // Example: with four amounts and position 2, the flags become 0,0,1,0.
                for (int i = 0; i < mAmounts.size(); i++) {
                    mAmounts.get(i).setDefaultX(i == position ? 1 : 0);
                }
                mMoneyAdapter.notifyDataSetChanged();
            }
        });
        lv_pay_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the flags in step with the adapter's checked position, which onClick reads
                // for pay_type.
                for (int i = 0; i < mPayTypeAdapter.getCount(); i++) {
                    mPayTypeAdapter.getItem(i).setDefaultX(i == position ? 1 : 0);
                }
                mPayTypeAdapter.setCheckedPosition(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Takes the flagged amount. If several rows are flagged, the last one wins; if none is
        // flagged, the user is asked to pick one.
        ReAmountsModel amount = null;
        for (ReAmountsModel item : mAmounts) {
            if (item.getDefaultX() == 1) {
                amount = item;
            }
        }
        if (amount == null) {
            ToastUtil.showToast(mContext, "请选择充值金额");
            return;
        }
        // An empty pay list is the only case rejected here; otherwise the row the adapter marks as
        // checked is sent.
        if (mPayTypeAdapter.getCount() == 0) {
            ToastUtil.showToast(mContext, "请选择支付方式");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", amount.getAmount());
            // pay_type carries the payment's title, not its index.
            jsonObject.put("pay_type", mPayTypeAdapter.getItem(mPayTypeAdapter.getCheckedPosition()).getTitle());
            getRecharge(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without an amount the reply only lists the choices; with one it is the recharge order, whose
     * pay page (url) is opened.
     */
    private void getRecharge(final JSONObject jsonObject) {
        // app_id is added to every request, both the list load and the submit, so both refer to
        // the same app.
        try {
            if (mAppId != null && !mAppId.isEmpty()) {
                jsonObject.put("app_id", mAppId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new UserAction(this).getRechargeUrl(jsonObject, new BaseNetCallBack<ResRechargeBean>() {
            @Override
            public void onSuccess(ResRechargeBean bean) {
                ResRechargeBean.ResponseBean.DataBean data = bean.getResponse().getData();
                if (data == null) {
                    return;
                }
                // On either kind of reply, the balance is stored and shown whenever the server
                // includes it.
                if (data.getAvailable_balance() != null) {
                    UserUtil.setAvailableBalance(mContext, data.getAvailable_balance());
                    tv_balance.setText("可用余额：" + data.getAvailable_balance() + "元");
                }
                // jsonObject is the request body captured by this callback, so the presence of
                // amount marks a submit reply as opposed to the first load.
                if (jsonObject.has("amount")) {
                    ToastUtil.showToast(mContext, bean.getResponse().getMessage());
                    if (data.getUrl() != null && !data.getUrl().isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", data.getUrl());
                        bundle.putString("title", "充值");
                        gotoActivity(mContext, WebViewActivity.class, bundle);
                    }
                    // The screen closes after any submit reply, even when no url came back.
                    backActivity();
                    return;
                }
                // Refilled in place because the money adapter was built on this list.
                mAmounts.clear();
                if (data.getAmounts() != null) {
                    mAmounts.addAll(data.getAmounts());
                }
                mMoneyAdapter.notifyDataSetChanged();
                List<RePaymentModel> payments = data.getPayments();
                // A missing payments list becomes an empty one, so the adapter is never given
                // null.
                mPayTypeAdapter.setDataSource(payments == null ? new ArrayList<RePaymentModel>() : payments);
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }
}
