/*
 * Changes the login password. The old and new values are read trimmed, checked locally, and sent
 * through UserAction.updatePwd. The checks run in order and stop at the first failure: first an
 * empty old password, then a new one shorter than six characters. Only a successful reply shows
 * the server's message and closes the screen; a failed one leaves the form open for another try.
 */
package com.zentenex.taojin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码. UserAction.updatePwd clears the stored user on success, so the user has to log in
 * again; the screen ends with RESULT_OK and SettingActivity closes with it.
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_old_password, et_new_password;
    private Button btn_submit;

    @Override
    protected int setContentView() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void findViews() {
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void setListensers() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both values are trimmed, so leading or trailing spaces are never part of the password
        // that is sent.
        String oldPassword = et_old_password.getText().toString().trim();
        String newPassword = et_new_password.getText().toString().trim();
        if (oldPassword.length() == 0) {
            ToastUtil.showToast(mContext, "请输入原密码");
            return;
        }
        // Same rule as registration and the password reset.
        if (newPassword.length() < 6) {
            ToastUtil.showToast(mContext, "请输入6位以上新密码");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("old_password", oldPassword);
            jsonObject.put("new_password", newPassword);
            new UserAction(this).updatePwd(jsonObject, new BaseNetCallBack<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean bean) {
                    ToastUtil.showToast(mContext, bean.getResponse().getMessage());
                    setResult(RESULT_OK);
                    backActivity();
                }

                // A wrong old password keeps the session; NetBase shows the server's message.
                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
