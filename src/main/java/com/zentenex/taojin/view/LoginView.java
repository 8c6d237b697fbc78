/*
 * A login form that prefills the saved mobile number, checks the input locally, and sends a login
 * request that includes the push registration id. On success it stores the returned profile
 * fields, flags and broadcasts a novice ticket when one is present, notifies the listener, and
 * binds the push account to the mobile number. The forgot-password link is passed on to the
 * listener.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zentenex.taojin.R;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.ResLoginBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class LoginView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = LoginView.class.getSimpleName();

    private Context mContext;

    /**
     * Optional; both callbacks are null-checked before use.
     */
    private LoginListener mLoginListener;

    private EditText et_mobile;
    private EditText et_password;

    private View tv_forget_password;
    private Button btn_submit;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_login, this, true);

        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        et_password = (EditText) view.findViewById(R.id.et_password);
        tv_forget_password = view.findViewById(R.id.tv_forget_password);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);

        tv_forget_password.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // A stored mobile other than "0" is prefilled, and focus moves to the password so the user
        // can type it directly.
        if (!"0".equals(UserUtil.getMoblie(mContext))) {
            et_mobile.setText(UserUtil.getMoblie(mContext));
            et_password.requestFocus();
        }
    }

    public void setloginListener(LoginListener loginListener) {
        this.mLoginListener = loginListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                login();
                break;
            case R.id.tv_forget_password:
                if (mLoginListener != null) {
                    mLoginListener.onForgetPassword();
                }
                break;
        }
    }

    private void login() {
        // The untrimmed text must start with "1" and the trimmed text must be 11 characters long.
        // A leading space fails the first check even when the number itself is valid.
        if (et_mobile.getText().toString().startsWith("1") && et_mobile.getText().toString().trim().length() == 11) {
        } else {
            ToastUtil.showToast(mContext, "请输入11位手机号码");
            return;
        }

        // The trimmed password must be at least 6 characters long.
        if (et_password.getText().toString().trim().length() >= 6) {
        } else {
            ToastUtil.showToast(mContext, "请输入6位以上登录密码");
            return;
        }

        // Stays empty if the MiPush client throws, so login still proceeds without a push id.
        String regId = "";
        try {
            regId = MiPushClient.getRegId(mContext.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String mobile = et_mobile.getText().toString().trim();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            // The password is sent trimmed, the same way its length was checked.
            jsonObject.put("password", et_password.getText().toString().trim());
            jsonObject.put("push_id", regId);
            new UserAction(mContext).login(jsonObject, new BaseNetCallBack<ResLoginBean>() {
                @Override
                public void onSuccess(ResLoginBean bean) {
                    UserUtil.setIsRegisted(mContext, true);
                    UserUtil.setMobile(mContext, bean.getResponse().getData().getMobile());
                    UserUtil.setNickName(mContext, bean.getResponse().getData().getNickname());
                    UserUtil.setNickImage(mContext, bean.getResponse().getData().getImg());
                    // A ticket in the response marks the user as holding a novice ticket and
                    // broadcasts GUIDE_NOVICE_TICKET_ACTION to any registered receivers.
                    if (bean.getResponse().getData().getTicket_info() != null) {
                        UserUtil.setHasNoviceTicket(mContext,true);
                        mContext.sendBroadcast(new Intent(Globparams.GUIDE_NOVICE_TICKET_ACTION));
                    }
                    if (mLoginListener != null) {
                        mLoginListener.onLoginSuccess();
                    }
                    // The push account is set to "JIAO" followed by the returned mobile, after the
                    // listener has been told about the successful login.
                    MiPushClient.setUserAccount(mContext, "JIAO" + bean.getResponse().getData().getMobile(), null);
                }

                // Failures are not reported to the user from here.
                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LoginListener {
        void onLoginSuccess();
        void onForgetPassword();
    }
}
