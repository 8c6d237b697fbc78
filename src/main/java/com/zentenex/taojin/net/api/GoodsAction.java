/*
 * Wraps the goods, market and product-setting endpoints. Each method posts the caller's JSON to a
 * URL from NetConstantValue through the inherited getDataFromServerByPost, with an anonymous
 * CallBack. That CallBack turns the raw response string into a typed bean with GsonUtil.json2bean
 * and passes it to the caller's BaseNetCallBack. On failure, the endpoint URL is sent back in
 * place of the tag the base layer supplies.
 */
package com.zentenex.taojin.net.api;

import android.content.Context;

import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ResProGroupBean;
import com.zentenex.taojin.model.ResProGroupListBean;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.CallBack;
import com.zentenex.taojin.net.base.GsonUtil;
import com.zentenex.taojin.net.base.NetBase;

import org.json.JSONObject;

public class GoodsAction extends NetBase{
    /**
     * The Context is handed unchanged to NetBase, which carries out every request made through
     * this object.
     */
    public GoodsAction(Context context) {
        super(context);
    }

    /**
     * Uses the five-argument overload with both flags fixed to true, so unlike the list methods
     * the caller has no choice here; the result is a single ResProGroupBean rather than a list.
     */
    public void getGoodsInfo(JSONObject requestJson
            , final BaseNetCallBack<ResProGroupBean> callBack){
        getDataFromServerByPost(NetConstantValue.getGoodsInfoUrl(), requestJson, true, true, new CallBack() {
            @Override
            public void onSuccess(String response, String tag) {
                ResProGroupBean model = GsonUtil.json2bean(response, ResProGroupBean.class);
                callBack.onSuccess(model);
            }

            @Override
            public void onFailure(String tag, ErrorType errorType, int errorCode) {
                // The incoming tag is ignored and the URL is fetched again as the identifier, so a
                // shared listener can still tell which endpoint failed.
                callBack.onFailure(NetConstantValue.getGoodsInfoUrl(), errorType, errorCode);
            }
        });
    }

    /**
     * The caller's isShowDialog goes into the six-argument overload, with null filling the slot
     * between the JSON body and that flag.
     */
    public void getGoodsList(JSONObject requestJson,boolean isShowDialog
           , final BaseNetCallBack<ResProGroupListBean> callBack){
        getDataFromServerByPost(NetConstantValue.getGoodsListUrl(), requestJson, null, isShowDialog, true, new CallBack() {
            @Override
            public void onSuccess(String response, String tag) {
                ResProGroupListBean model = GsonUtil.json2bean(response, ResProGroupListBean.class);
                callBack.onSuccess(model);
            }

            @Override
            public void onFailure(String tag, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getGoodsListUrl(), errorType, errorCode);
            }
        });
    }

    /**
     * 获取市场信息列表
     */
    public void getMarketList(JSONObject requestJson,boolean isShowDialog
            , final BaseNetCallBack<ResProGroupListBean> callBack){
        // Posts to the market URL but parses into the same ResProGroupListBean as getGoodsList, so
        // both lists share one model shape and one parsing path.
        getDataFromServerByPost(NetConstantValue.getMarketListUrl(), requestJson, null, isShowDialog, true, new CallBack() {
            @Override
            public void onSuccess(String response, String tag) {
                ResProGroupListBean model = GsonUtil.json2bean(response, ResProGroupListBean.class);
                callBack.onSuccess(model);
            }

            @Override
            public void onFailure(String tag, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getMarketListUrl(), errorType, errorCode);
            }
        });
    }

    public void getProSetList(JSONObject requestJson,boolean isShowDialog
            , final BaseNetCallBack<ResProGroupListBean> callBack){
        // This is the only method in this class that passes false as the last flag and overrides
        // onLogout. A logout signal from the base layer therefore reaches the caller's onLogout,
        // while the other methods leave it to CallBack's own onLogout.
        getDataFromServerByPost(NetConstantValue.getProSetListUrl(), requestJson, null, isShowDialog, false, new CallBack() {
            @Override
            public void onLogout() {
                callBack.onLogout();
            }

            @Override
            public void onSuccess(String response, String tag) {
                ResProGroupListBean model = GsonUtil.json2bean(response, ResProGroupListBean.class);
                callBack.onSuccess(model);
            }

            @Override
            public void onFailure(String tag, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getProSetListUrl(), errorType, errorCode);
            }
        });
    }

    public void setMyPro(JSONObject requestJson,boolean isShowDialog
            , final BaseNetCallBack<ResponseBean> callBack){
        // Posts to the setting URL, not the list URL used by getProSetList, and parses only into
        // the generic ResponseBean, so the caller receives no list data back.
        getDataFromServerByPost(NetConstantValue.getProSetUrl(), requestJson, null, isShowDialog, true, new CallBack() {

            @Override
            public void onSuccess(String response, String tag) {
                ResponseBean model = GsonUtil.json2bean(response, ResponseBean.class);
                callBack.onSuccess(model);
            }

            @Override
            public void onFailure(String tag, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getProSetUrl(), errorType, errorCode);
            }
        });
    }
}
