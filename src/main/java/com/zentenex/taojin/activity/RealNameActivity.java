/*
 * Collects a real name and an ID card number, checks them locally, and submits them through
 * UserAction.setRealName. The local checks stop the request when the name is empty or the trimmed
 * ID length is neither 15 nor 18. Status 1 in the reply opens BindWithDrawActivity; any other
 * answer shows the server's message. Either way, this screen then closes.
 */
package com.zentenex.taojin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.RealNameBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证, opened instead of the withdraw screen while the user is not verified. Once the server
 * answers status 1 the user goes on to BindWithDrawActivity, as the callers do.
 */
public class RealNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_real_name, et_id_card;
    private Button btn_submit;

    @Override
    protected int setContentView() {
        return R.layout.activity_real_name;
    }

    @Override
    protected void findViews() {
        et_real_name = (EditText) findViewById(R.id.et_real_name);
        et_id_card = (EditText) findViewById(R.id.et_id_card);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void setListensers() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both inputs are trimmed, so surrounding spaces are neither counted in the length nor
        // sent.
        String name = et_real_name.getText().toString().trim();
        String idCard = et_id_card.getText().toString().trim();
        if (name.length() == 0) {
            ToastUtil.showToast(mContext, "请输入真实姓名");
            return;
        }
        // Identity card numbers have 15 or 18 characters.
        if (idCard.length() != 15 && idCard.length() != 18) {
            ToastUtil.showToast(mContext, "请输入正确的身份证号码");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("real_name", name);
            jsonObject.put("id_card", idCard);
            new UserAction(this).setRealName(jsonObject, new BaseNetCallBack<RealNameBean>() {
                @Override
                public void onSuccess(RealNameBean bean) {
                    // A reply with no data counts as not verified.
                    if (bean.getResponse().getData() != null && bean.getResponse().getData().getStatus() == 1) {
                        gotoActivity(mContext, BindWithDrawActivity.class, null);
                    } else {
                        // Not verified yet (e.g. under review): the message says why.
                        ToastUtil.showToast(mContext, bean.getResponse().getMessage());
                    }
                    // Runs after both branches, so any successful reply closes the form. A failed
                    // request does not reach here, so the screen stays open.
                    backActivity();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
