/*
 * Fetches guide-live information. getGuideLiveInfo posts the caller's JSON to the guide-live URL
 * through NetBase, parses the response string into ResGuideLiveBean with GsonUtil, and forwards
 * the bean or the failure to the caller's BaseNetCallBack.
 */
package com.zentenex.taojin.net.api;

import android.content.Context;

import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ResGuideLiveBean;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.CallBack;
import com.zentenex.taojin.net.base.GsonUtil;
import com.zentenex.taojin.net.base.NetBase;

import org.json.JSONObject;

/**
 * 直播请求
 */
public class LiveAction extends NetBase {
    public LiveAction(Context context) {
        super(context);
    }

    public void getGuideLiveInfo(JSONObject requestJson
            , final BaseNetCallBack<ResGuideLiveBean> callBack){
        // Calls the five-argument overload with false then true. onLogout is not overridden, so a
        // logout is handled only by CallBack's own onLogout.
        getDataFromServerByPost(NetConstantValue.getGuideLiveUrl(), requestJson, false, true, new CallBack() {


            @Override
            public void onSuccess(String response, String tag) {
                ResGuideLiveBean model = GsonUtil.json2bean(response, ResGuideLiveBean.class);
                callBack.onSuccess(model);
            }

            @Override
            public void onFailure(String tag, ErrorType errorType, int errorCode) {
                // The URL replaces the received tag as the failure identifier.
                callBack.onFailure(NetConstantValue.getGuideLiveUrl(), errorType, errorCode);
            }
        });
    }

}
