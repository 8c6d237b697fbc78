/*
 * Resets the account login password by phone number. Every click first checks that the mobile
 * field holds an 11-digit number starting with "1"; "get code" then starts a 60-second countdown
 * on the code button and asks the server to send a verification code, while "submit" checks the
 * password and code fields and sends mobile, code and new password together. Both actions re-read
 * the mobile field, so submit sends whatever number is typed at that moment, not necessarily the
 * one the code went to. Page start and end are reported to Umeng analytics in onResume and
 * onPause.
 */
package com.zentenex.taojin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.TimeCount;
import com.zentenex.taojin.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回账户系统登录密码
 */
public class FindBackSysPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_password, et_mobile, et_code;
    private TextView tv_get_code;
    private Button btn_submit;

    /**
     * Overwritten by both getCode and resetPassword from the current field text.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_find_back_sys_pwd;
    }

    @Override
    protected void onResume() {
        // The page name must match the one passed to onPageEnd in onPause for the visit to be
        // paired.
        MobclickAgent.onPageStart("重置登录密码");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("重置登录密码");
        super.onPause();
    }

    @Override
    protected void findViews() {
        et_password = (EditText) findViewById(R.id.et_password);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);

    }

    @Override
    protected void setListensers() {
        tv_get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The "1" prefix is checked on the untrimmed text but the length on the trimmed text, so a
        // number typed with a leading space fails even though its trimmed length is 11.
        if (et_mobile.getText().toString().startsWith("1")
                && et_mobile.getText().toString().trim().length() == 11) {
            switch (view.getId()) {
                case R.id.tv_get_code:
                    getCode();
                    break;
                case R.id.btn_submit:
                    resetPassword();
                    break;
            }
        } else {
            ToastUtil.showToast(mContext, "请输入11位手机号码");
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {

        mobile = et_mobile.getText().toString().trim();
        // The countdown runs 60000 ms with 1000 ms ticks on tv_get_code and starts before the
        // request, so it runs even when sending the code fails.
        TimeCount timeCount = new TimeCount(tv_get_code, 60000, 1000, "再次获取");
        timeCount.start();

        try {

            JSONObject jsonObjects = new JSONObject();
            jsonObjects.put("mobile", mobile);
            new UserAction(this).getResetPwdCode(jsonObjects, new BaseNetCallBack<ResponseBean>() {

                @Override
                public void onSuccess(ResponseBean model) {

                    ToastUtil.showToast(mContext, "验证码发送成功");

                }

                // A failed send shows no message; the countdown keeps running.
                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int repCode) {

                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 重置登录密码
     */
    private void resetPassword() {

        try {

            mobile = et_mobile.getText().toString().trim();
            // The trimmed password must have at least 6 characters (5 shows the toast), and the
            // code only needs to be non-empty here.
            if (et_password.getText().toString().trim().length() < 6) {
                ToastUtil.showToast(mContext, "请输入6位以上登录密码");
            } else if (et_code.getText().toString().trim().length() == 0) {
                ToastUtil.showToast(mContext, "请输入验证码");
            } else {

                JSONObject jsonObjects = new JSONObject();
                jsonObjects.put("mobile", mobile);
                jsonObjects.put("code", et_code.getText().toString().trim());
                // The password is trimmed before sending, so leading or trailing spaces typed by
                // the user are dropped.
                jsonObjects.put("password", et_password.getText().toString().trim());
                new UserAction(this).resetPwd(jsonObjects, new BaseNetCallBack<ResponseBean>() {

                    @Override
                    public void onSuccess(ResponseBean model) {
                        // On success the screen is left through backActivity; a failure gives no
                        // feedback.
                        backActivity();
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int repCode) {

                    }

                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
