/*
 * Fetches chart data. Own-product K-lines go by POST with the caller's params, and Fx K-lines
 * first add app_id, pro_code and period to those params. The Fx quote builds its URL from the app
 * id and product code and uses GET. Every method turns the reply text into a bean with
 * GsonUtil.json2bean and hands it to the callback, and on failure it reports the URL it requested.
 */
package com.zentenex.taojin.net.api;

import android.content.Context;

import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.KLineListBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.CallBack;
import com.zentenex.taojin.net.base.GsonUtil;
import com.zentenex.taojin.net.base.NetBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chart data: minute line and K-lines of our products and of Fx products, and the latest Fx
 * quote. None needs a login.
 */
public class GetKLineData extends NetBase {

    public GetKLineData(Context context) {
        super(context);
    }

    /**
     * params: goods_id and type (99 = one-minute line, 2/3/4/5 = 5/15/30/60 minutes, 8 = day).
     */
    public void getKLineData(JSONObject params, boolean isShowDialog, final BaseNetCallBack<KLineListBean> callBack) {
        // params goes out as given and is not changed here, so the caller sets goods_id and type.
        getDataFromServerByPost(NetConstantValue.getKLineUrl(), params, null, isShowDialog, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, KLineListBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getKLineUrl(), errorType, errorCode);
            }
        });
    }

    /**
     * K-line of an Fx product; period is min1, min5, min15, min30, min60 or day. They are sent
     * as app_id, pro_code and period in params.
     */
    public void getFxKLineData(String appId, String proCode, String period, JSONObject params,
                               boolean isShowDialog, final BaseNetCallBack<KLineListBean> callBack) {
        // These puts write into the caller's own params object, so a reused object keeps and
        // overwrites these keys. params must not be null, since only JSONException is caught.
        try {
            params.put("app_id", appId);
            params.put("pro_code", proCode);
            params.put("period", period);
        } catch (JSONException e) {
            // A failed put still lets the request go out, without that key.
            e.printStackTrace();
        }
        getDataFromServerByPost(NetConstantValue.getFxKLineUrl(), params, null, isShowDialog, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, KLineListBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getFxKLineUrl(), errorType, errorCode);
            }
        });
    }

    /**
     * Latest quote of an Fx product. The reply is a bare ProGroupBean without the envelope, so it
     * is fetched by GET and parsed as it comes.
     */
    public void getFxPriceData(String appId, String proCode, JSONObject params, boolean isShowDialog,
                               final BaseNetCallBack<ProGroupBean> callBack) {
        // Built once and final, so the anonymous callback can read it and the failure report names
        // exactly the URL that was requested.
        final String dataUrl = NetConstantValue.getFxPriceUrl(appId, proCode);
        // appId and proCode are already turned into the URL by getFxPriceUrl; params is passed as
        // well, unchanged.
        getDataFromServerByGet(dataUrl, params, null, isShowDialog, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ProGroupBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(dataUrl, errorType, errorCode);
            }
        });
    }
}
