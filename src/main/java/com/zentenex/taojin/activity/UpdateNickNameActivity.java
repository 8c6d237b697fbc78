/*
 * Edits the nickname. The field starts with the stored name, and a non-empty trimmed value is sent
 * through UserAction.updateNickName. The name is saved locally only on success; an empty field is
 * rejected before any request, and a failed request leaves the screen open.
 */
package com.zentenex.taojin.activity;

import android.os.Bundle;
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
import com.zentenex.taojin.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称. On success the new name is stored through UserUtil and the screen ends with RESULT_OK,
 * so SettingActivity and the "me" tab show it.
 */
public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_nickname;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // et_nickname is used right after super.onCreate, so it must already be bound by then.
        super.onCreate(savedInstanceState);
        et_nickname.setText(UserUtil.getNickName(mContext));
        // Places the cursor after the existing text.
        et_nickname.setSelection(et_nickname.getText().length());
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_update_nick_name;
    }

    @Override
    protected void findViews() {
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void setListensers() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Final so that the success callback stores exactly the value that was sent, even if the
        // field is edited while the request is in flight.
        final String nickname = et_nickname.getText().toString().trim();
        if (nickname.length() == 0) {
            ToastUtil.showToast(mContext, "请输入昵称");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickname", nickname);
            new UserAction(this).updateNickName(jsonObject, new BaseNetCallBack<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean bean) {
                    // The action leaves the stored profile alone, so it is updated here.
                    UserUtil.setNickName(mContext, nickname);
                    setResult(RESULT_OK);
                    backActivity();
                }

                // The server's message is already shown by NetBase.
                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
