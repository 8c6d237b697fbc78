package com.zentenex.taojin.task;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ResLoginBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.CallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;

import org.json.JSONObject;

/**
 * Registers a fresh user on the backend stand-in the way RegisterView does (SMS code, then
 * register), leaving the session stored and the login flag set.
 */
final class NewUser {

    private static int count;

    static void register(final Activity activity) throws Exception {
        final String mobile = String.format("1391%07d", ++count);
        final String[] code = new String[1];
        final JSONObject codeJson = new JSONObject().put("mobile", mobile).put("push_id", "");
        // The stand-in puts the SMS code in the reply's data, which ResponseBean does not keep.
        new UserAction(activity) {
            {
                getDataFromServerByPost(NetConstantValue.getCodeUrl(), codeJson, false, true, new CallBack() {
                    @Override
                    public void onSuccess(String content, String dataUrl) {
                        code[0] = JsonParser.parseString(content).getAsJsonObject().getAsJsonObject("response")
                                .getAsJsonObject("data").get("code").getAsString();
                    }

                    @Override
                    public void onFailure(String connect, NetBase.ErrorType errorType, int dataErrorCode) {
                    }
                });
            }
        };
        Backend.waitFor(() -> code[0] != null);
        JSONObject json = new JSONObject().put("mobile", mobile).put("code", code[0])
                .put("trade_password", "123456").put("push_id", "");
        new UserAction(activity).register(json, new BaseNetCallBack<ResLoginBean>() {
            @Override
            public void onSuccess(ResLoginBean bean) {
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }
        });
        Backend.waitFor(() -> UserUtil.getIsLogin(activity));
    }
}
