/*
 * Gives screens one method per trade endpoint, and the calls split by the last argument to
 * getDataFromServerByPost. Index activity, the platform list and the Fx market pass true and
 * forward only success and failure. Every order call passes false and also overrides onLogout.
 * Opening a position, placing a pending order and closing a position always show the loading
 * dialog, while the other order calls let the caller choose. Reply types are shared: four order
 * lists parse into ResNoManualOrderBean and three order writes into ResCreateProBean.
 */
package com.zentenex.taojin.net.api;

import android.content.Context;

import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.FxGroupListBean;
import com.zentenex.taojin.model.HangProModel;
import com.zentenex.taojin.model.ResAppListBean;
import com.zentenex.taojin.model.ResCreateProBean;
import com.zentenex.taojin.model.ResIndexActivityBean;
import com.zentenex.taojin.model.ResNoManualOrderBean;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.CallBack;
import com.zentenex.taojin.net.base.GsonUtil;
import com.zentenex.taojin.net.base.NetBase;

import org.json.JSONObject;

/**
 * Trade calls: platforms, orders, pending orders and the Fx market list. Each method posts its
 * params to one endpoint, parses the reply into the callback's bean and passes it on; failures
 * report the endpoint's URL. The order calls need a login and pass onLogout on.
 */
public class TradeAction extends NetBase {

    /**
     * The context goes to NetBase, whose getDataFromServerByPost and getDataFromServerByGet run
     * every request here.
     */
    public TradeAction(Context context) {
        super(context);
    }

    /**
     * 首页活动: splash image, floating icon and activity page.
     */
    public void getIndexActivity(JSONObject params, final BaseNetCallBack<ResIndexActivityBean> callBack) {
        // The dialog flag is fixed at false whatever the screen does, and no onLogout override is
        // passed.
        getDataFromServerByPost(NetConstantValue.getIndexActivityUrl(), params, null, false, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResIndexActivityBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getIndexActivityUrl(), errorType, errorCode);
            }
        });
    }

    /**
     * 交易平台列表, without a loading dialog.
     */
    public void getAppList(JSONObject params, final BaseNetCallBack<ResAppListBean> callBack) {
        // Delegates with the dialog flag false, so both overloads reach the same request code.
        getAppList(params, false, callBack);
    }

    /**
     * 交易平台列表.
     */
    public void getAppList(JSONObject params, boolean isShowDialog, final BaseNetCallBack<ResAppListBean> callBack) {
        // The caller's isShowDialog goes straight to NetBase; the overload above always passes
        // false.
        getDataFromServerByPost(NetConstantValue.getAppListUrl(), params, null, isShowDialog, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResAppListBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getAppListUrl(), errorType, errorCode);
            }
        });
    }

    /**
     * 建仓 (open a position). An insufficient balance comes back as error code -2.
     */
    public void createPro(JSONObject params, final BaseNetCallBack<ResCreateProBean> callBack) {
        // The dialog flag is fixed at true, so opening a position always shows the loading dialog.
        // The -2 balance error reaches callBack through onFailure's errorCode unchanged.
        getDataFromServerByPost(NetConstantValue.getCreateProUrl(), params, null, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // ResCreateProBean is also the reply type of createHangPro and getHangEdit, so a
                // change to it affects all three.
                callBack.onSuccess(GsonUtil.json2bean(result, ResCreateProBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getCreateProUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                // Forwarded so that callBack learns when NetBase calls onLogout; without this
                // override the call would stop at CallBack's own onLogout.
                callBack.onLogout();
            }
        });
    }

    /**
     * 挂单 (place a pending order).
     */
    public void createHangPro(JSONObject params, final BaseNetCallBack<ResCreateProBean> callBack) {
        // Like createPro, it fixes the dialog on and passes false as the last argument, the pair
        // used by the order writes.
        getDataFromServerByPost(NetConstantValue.getCreateHangProUrl(), params, null, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResCreateProBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getCreateHangProUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 修改挂单: the createHangPro fields plus the pending order's id.
     */
    public void getHangEdit(JSONObject params, boolean isShowDialog, final BaseNetCallBack<ResCreateProBean> callBack) {
        // Unlike createHangPro, which always shows the dialog, the caller chooses here; the reply
        // is still a ResCreateProBean.
        getDataFromServerByPost(NetConstantValue.getHangEditUrl(), params, null, isShowDialog, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResCreateProBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getHangEditUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 撤销挂单 by id.
     */
    public void getHangCancle(JSONObject params, boolean isShowDialog, final BaseNetCallBack<HangProModel> callBack) {
        // Parses into HangProModel, not ResCreateProBean, even though it acts on the same pending
        // orders that getHangEdit changes.
        getDataFromServerByPost(NetConstantValue.getHangCancleUrl(), params, null, isShowDialog, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, HangProModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getHangCancleUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 挂单中列表 (pending orders).
     */
    public void getHangIngList(JSONObject params, boolean isShowDialog, final BaseNetCallBack<ResNoManualOrderBean> callBack) {
        // Replies with ResNoManualOrderBean, the type shared with getHangHistoryList,
        // getNoManualOrderList and getTradeHistoryList, so a field change there touches all four
        // lists.
        getDataFromServerByPost(NetConstantValue.getHangIngListUrl(), params, null, isShowDialog, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResNoManualOrderBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getHangIngListUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 挂单历史.
     */
    public void getHangHistoryList(JSONObject params, boolean isShowDialog, final BaseNetCallBack<ResNoManualOrderBean> callBack) {
        // Differs from getHangIngList only by its endpoint; params goes out unchanged, so any
        // paging keys come from the caller.
        getDataFromServerByPost(NetConstantValue.getHangHistoryListUrl(), params, null, isShowDialog, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResNoManualOrderBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getHangHistoryListUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 持仓列表 (open positions); params may carry app_id.
     */
    public void getNoManualOrderList(JSONObject params, boolean isShowDialog, final BaseNetCallBack<ResNoManualOrderBean> callBack) {
        // params is sent as given, so app_id is included only if the caller put it there.
        getDataFromServerByPost(NetConstantValue.getNoManualOrderListUrl(), params, null, isShowDialog, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResNoManualOrderBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getNoManualOrderListUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 平仓 (close a position): order_id and app_id.
     */
    public void manualLiqui(JSONObject params, final BaseNetCallBack<ResponseBean> callBack) {
        // Always shows the dialog, like the other order writes. The reply is parsed as the plain
        // ResponseBean, so only its code and message are read.
        getDataFromServerByPost(NetConstantValue.getManualLiquiUrl(), params, null, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // This is the top-level model.ResponseBean imported above, with a ResponseBeanX
                // inside, not one of the nested ResponseBean types.
                callBack.onSuccess(GsonUtil.json2bean(result, ResponseBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getManualLiquiUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 平仓记录 (closed positions): app_id and page.
     */
    public void getTradeHistoryList(JSONObject params, boolean isShowDialog, final BaseNetCallBack<ResNoManualOrderBean> callBack) {
        // The caller must put app_id and page into params; nothing is added here.
        getDataFromServerByPost(NetConstantValue.getTradeHistoryListUrl(), params, null, isShowDialog, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResNoManualOrderBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getTradeHistoryListUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * Fx market list of appId. The reply is a bare {"list":[..]} without the envelope, so it is
     * fetched by GET and parsed as it comes.
     */
    public void getMarketFromFx(String appId, long timestamp, JSONObject params, boolean isShowDialog,
                                final BaseNetCallBack<FxGroupListBean> callBack) {
        // Built once so the request and the failure report use the same URL; it must be final so
        // the anonymous callback can read it.
        final String dataUrl = NetConstantValue.getFxMarketUrl(appId, timestamp);
        // appId and timestamp are turned into the URL by getFxMarketUrl, and params is passed as
        // well. Like the other calls that need no login, it passes true and no onLogout override.
        getDataFromServerByGet(dataUrl, params, null, isShowDialog, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, FxGroupListBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                // Unlike the fixed-URL calls, the URL here depends on appId and timestamp, so the
                // captured dataUrl is what gets reported.
                callBack.onFailure(dataUrl, errorType, errorCode);
            }
        });
    }
}
