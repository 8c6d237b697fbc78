/*
 * Requests news, profit, vote and notice data. Each method posts the caller's JSON to its own
 * NetConstantValue URL through the inherited getDataFromServerByPost, parses the returned string
 * with GsonUtil.json2bean into the matching model, and hands that model to the caller's
 * BaseNetCallBack. Failures are reported with the endpoint URL rather than the tag from the base
 * layer. Only vote forwards the logout signal to the caller.
 */
package com.zentenex.taojin.net.api;

import android.content.Context;

import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.NewsListBean;
import com.zentenex.taojin.model.NoticeModel;
import com.zentenex.taojin.model.ProfitListBean;
import com.zentenex.taojin.model.ResVoteBean;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.CallBack;
import com.zentenex.taojin.net.base.GsonUtil;
import com.zentenex.taojin.net.base.NetBase;

import org.json.JSONObject;

public class NewsAction extends NetBase{
    public NewsAction(Context context) {
        super(context);
    }

    public void getNewsList(JSONObject requestJson
            , final BaseNetCallBack<NewsListBean> callBack){
        // Uses the six-argument overload with null and a fixed false in the slots that GoodsAction
        // fills with null and the caller's isShowDialog, so callers here cannot change that
        // choice.
        getDataFromServerByPost(NetConstantValue.getNewsListUrl(), requestJson, null, false, true, new CallBack() {

            @Override
            public void onSuccess(String response, String tag) {
                NewsListBean model = GsonUtil.json2bean(response, NewsListBean.class);
                callBack.onSuccess(model);
            }

            @Override
            public void onFailure(String tag, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getNewsListUrl(), errorType, errorCode);
            }
        });
    }

    public void getProfitList(JSONObject requestJson
            , final BaseNetCallBack<ProfitListBean> callBack){
        // Same argument pattern as getNewsList; only the URL and the target ProfitListBean differ.
        getDataFromServerByPost(NetConstantValue.getProfitListUrl(), requestJson, null, false, true, new CallBack() {
            @Override
            public void onSuccess(String response, String tag) {
                ProfitListBean model = GsonUtil.json2bean(response, ProfitListBean.class);
                callBack.onSuccess(model);
            }

            @Override
            public void onFailure(String tag, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getProfitListUrl(), errorType, errorCode);
            }
        });
    }

    /**
     * 投票
     */
    public void vote(JSONObject requestJson
            , final BaseNetCallBack<ResVoteBean> callBack){
        // Passes false for both flags and overrides onLogout, so a logout signal from the base
        // layer reaches the caller's onLogout.
        getDataFromServerByPost(NetConstantValue.getVoteUrl(), requestJson, false, false, new CallBack() {

            @Override
            public void onLogout() {
                callBack.onLogout();
            }

            @Override
            public void onSuccess(String response, String tag) {
                ResVoteBean model = GsonUtil.json2bean(response, ResVoteBean.class);
                callBack.onSuccess(model);
            }

            @Override
            public void onFailure(String tag, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getVoteUrl(), errorType, errorCode);
            }
        });
    }

    public void notice(JSONObject requestJson
            , final BaseNetCallBack<NoticeModel> callBack){
        // Uses the same flags as vote but does not override onLogout. A logout on this request is
        // therefore handled only by CallBack's own onLogout and never reaches the caller.
        getDataFromServerByPost(NetConstantValue.getNoticeUrl(), requestJson, false, false, new CallBack() {

            @Override
            public void onSuccess(String response, String tag) {
                NoticeModel model = GsonUtil.json2bean(response, NoticeModel.class);
                callBack.onSuccess(model);
            }

            @Override
            public void onFailure(String tag, ErrorType errorType, int errorCode) {
                // The notice URL, not the received tag, identifies this failure to the caller.
                callBack.onFailure(NetConstantValue.getNoticeUrl(), errorType, errorCode);
            }
        });
    }

}
