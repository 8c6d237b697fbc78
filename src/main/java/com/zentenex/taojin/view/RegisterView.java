/*
 * Shows a phone-registration form and drives it through two server calls: first requesting an SMS
 * code, then registering with mobile, code and password. Every button click first passes a shared
 * mobile-number check in onClick. That check then dispatches to getCode or userRegister, and each
 * of those builds a JSON body and hands it to UserAction. A successful registration stores user
 * flags, starts auto-login through the application object, and notifies the optional
 * RegisterListener.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ResLoginBean;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.TimeCount;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private EditText et_mobile, et_password, et_code;
    private TextView tv_get_code;
    private TextView tv_promp;
    private Button btn_submit;

    public RegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with attachToRoot true makes this layout the parent, so the returned view is
        // this object and the lookups below find the inflated children.
        View parentView = LayoutInflater.from(mContext).inflate(R.layout.view_register, this, true);
        et_mobile = (EditText) parentView.findViewById(R.id.et_mobile);
        et_password = (EditText) parentView.findViewById(R.id.et_password);
        et_code = (EditText) parentView.findViewById(R.id.et_code);
        tv_get_code = (TextView) parentView.findViewById(R.id.tv_get_code);
        tv_promp = (TextView) parentView.findViewById(R.id.tv_promp);
        btn_submit = (Button) parentView.findViewById(R.id.btn_submit);


        tv_promp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast below requires this view to be created with a BaseActivity context; any
                // other context throws ClassCastException on click.
                Bundle bundle = new Bundle();
                bundle.putString("url", NetConstantValue.getDangerUrl());
                bundle.putString("title", "用户协议");
                ((BaseActivity) mContext).gotoActivity(mContext, WebViewActivity.class, bundle);
            }
        });

        tv_get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the code and submit buttons pass through this gate. The prefix check uses the raw
        // text, but the length check uses trimmed text, so a leading space fails even with 11
        // digits.
        if (et_mobile.getText().toString().startsWith("1") && et_mobile.getText().toString().trim().length() == 11) {

            switch (v.getId()) {
                case R.id.tv_get_code:
                    getCode();
                    break;
                case R.id.btn_submit:
                    userRegister();
                    break;

                default:
                    break;
            }
        } else {
            // Any invalid number stops both actions here, so neither getCode nor userRegister ever
            // sees an unchecked mobile.
            ToastUtil.showToast(mContext, "请输入11位手机号码");
            return;
        }
    }

    private void getCode() {
        // The countdown starts before the request is sent, so it runs even when the request later
        // fails.
        new TimeCount(tv_get_code, 60000, 1000, "再次获取").start();
        String pushId = "";
        try {
            // If the push SDK throws, pushId stays as the initial value and the code request is
            // still sent.
            try{
                pushId = MiPushClient.getRegId(mContext);
            }catch (Exception e){
                e.printStackTrace();
            }
            JSONObject jsObj = new JSONObject();
            jsObj.put("mobile", et_mobile.getText().toString().trim());
            jsObj.put("push_id", pushId);
            UserAction userAction = new UserAction(mContext);
            userAction.getCode(jsObj, new BaseNetCallBack<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean bean) {
                    // Focus moves to the code field only after the server confirms the send.
                    et_code.requestFocus();
                    ToastUtil.showToast(mContext, "验证码发送成功");
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void userRegister() {
        // The password is trimmed before counting, so five characters padded with spaces are
        // rejected.
        if (et_password.getText().toString().trim().length() < 6) {
            ToastUtil.showToast(mContext, "请输入6位以上登录密码");
            return;
        }
        // Only emptiness is checked here; the code's format is left to the server.
        if (et_code.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(mContext, "请输入验证码");
            return;
        }
        String pushId = "";
        try{
            pushId = MiPushClient.getRegId(mContext);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Declared final so the success callback can capture the exact number that was sent.
            final String mobile = et_mobile.getText().toString().trim();
            JSONObject jsObj = new JSONObject();
            jsObj.put("mobile", mobile);
            jsObj.put("code", et_code.getText().toString().trim());
            // The password field is sent under the trade_password key.
            jsObj.put("trade_password", et_password.getText().toString().trim());
            jsObj.put("push_id", pushId);
            UserAction userAction = new UserAction(mContext);
            userAction.register(jsObj, new BaseNetCallBack<ResLoginBean>() {
                @Override
                public void onSuccess(ResLoginBean resLoginBean) {
                    // These values are written before auto-login starts, so the login flow can
                    // read the registered state and mobile.
                    UserUtil.setIsRegisted(mContext, true);
                    UserUtil.setMobile(mContext, mobile);
                    UserUtil.setNickName(mContext, resLoginBean.getResponse().getData().getNickname());
                    MyApplication mApplication = (MyApplication) mContext.getApplicationContext();
                    mApplication.setNeedAutoLogin(true);
                    // The password is read from the field again at callback time, not captured
                    // when the request was sent.
                    mApplication.setTempPassword(et_password.getText().toString().trim());
                    mApplication.autoLogin(et_password.getText().toString().trim());

                    // A non-null ticket block in the response sets the novice-ticket flag and
                    // broadcasts it to receivers of that action.
                    if(resLoginBean.getResponse().getData().getTicket_info()!=null){
                        UserUtil.setHasNoviceTicket(mContext,true);
                        mContext.sendBroadcast(new Intent(Globparams.GUIDE_NOVICE_TICKET_ACTION));
                    }
                    // The trade guide is requested only if it has not already been shown for a new
                    // registration.
                    if(!UserUtil.getIsGuideNewRegTrade(mContext)){
                        UserUtil.setNeedGuideTrade(mContext,true);
                    }
                    MobclickAgent.onEvent(mContext, "sys_reg");
                    // The listener is optional; with none set, registration still completes all
                    // the steps above.
                    if (null != mRegisterListener) {
                        mRegisterListener.onRegisterSuccess();
                    }
                    // The push account alias uses the mobile from the server response, prefixed
                    // with a fixed string, rather than the typed field.
                    MiPushClient.setUserAccount(mContext,"JIAO"+resLoginBean.getResponse().getData().getMobile(),null);
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set through setRegisterListener; null means no callback after a successful registration.
     */
    private RegisterListener mRegisterListener;

    public interface RegisterListener {
        void onRegisterSuccess();
    }

    public void setRegisterListener(RegisterListener mRegisterListener) {
        this.mRegisterListener = mRegisterListener;
    }
}
