/*
 * Wraps two calls that need no login: a token refresh and a version check. Each posts a JSON body
 * through NetBase, parses the reply text with GsonUtil.json2bean into the bean the callback
 * expects and forwards it. On failure each reports its own endpoint URL instead of the url NetBase
 * hands back.
 */
package com.zentenex.taojin.net.api;

import android.content.Context;

import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ResAccessTokenBean;
import com.zentenex.taojin.model.ResVersionBean;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.CallBack;
import com.zentenex.taojin.net.base.GsonUtil;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token refresh and the version check. Storing the new token is up to the caller
 * (UserUtil.setUserInfo).
 */
public class AccessToken extends NetBase {

    /**
     * NetBase keeps the context as mContext, which getAccessToken reads to fill in the uuid, the
     * user id and the token.
     */
    public AccessToken(Context context) {
        super(context);
    }

    /**
     * Asks for a fresh token with the stored one. NetBase sends this body as it is, without the
     * envelope. The server answers an anonymous token when the stored one is not a valid login.
     */
    public void getAccessToken(final BaseNetCallBack<ResAccessTokenBean> callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", NetConstantValue.CLIENTID);
            params.put("uuid", Utils.getUUID(mContext));
            params.put("user_id", UserUtil.getUid(mContext));
            params.put("token", UserUtil.getToken(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog flag is fixed at false, so a refresh never shows a loading dialog. The last
        // flag is true, as in the other calls that need no login.
        getDataFromServerByPost(NetConstantValue.getAccessUrl(), params, null, false, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // onLogout is not overridden here, so whatever CallBack does by default is all
                // that happens on that path.
                callBack.onSuccess(GsonUtil.json2bean(result, ResAccessTokenBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getAccessUrl(), errorType, errorCode);
            }
        });
    }

    /**
     * 检查版本更新: url, version, content and is_update of the latest APK.
     */
    public void checkUpdateVersion(boolean isShowDialog, final BaseNetCallBack<ResVersionBean> callBack) {
        // Sends an empty body; the caller's isShowDialog goes straight to NetBase, unlike
        // getAccessToken, which fixes the dialog off.
        getDataFromServerByPost(NetConstantValue.getVersionUrl(), new JSONObject(), null, isShowDialog, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResVersionBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getVersionUrl(), errorType, errorCode);
            }
        });
    }
}
