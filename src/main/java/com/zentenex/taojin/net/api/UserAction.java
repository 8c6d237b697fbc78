/*
 * Wraps server endpoints for account, wallet, bank card, market reminder, points, task and
 * forum-post features as methods. Each method passes a JSONObject to the inherited
 * getDataFromServerByPost and hands the outcome to a typed BaseNetCallBack. Each method does this
 * through an anonymous CallBack: its onSuccess parses the raw result string with
 * GsonUtil.json2bean into that endpoint's bean class, and its onFailure passes errorType and
 * errorCode on. Register and both login paths store the parsed ResLoginBean through UserUtil.
 * Logout and password change clear it. No other method here touches local session state. Only some
 * callbacks forward onLogout to the caller, so which requests can report it depends on the method
 * chosen.
 */
package com.zentenex.taojin.net.api;

import android.content.Context;

import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.AnswerIndexModel;
import com.zentenex.taojin.model.AnswerPresentModel;
import com.zentenex.taojin.model.AppInitModel;
import com.zentenex.taojin.model.CalendarModel;
import com.zentenex.taojin.model.IntegralDetailsModel;
import com.zentenex.taojin.model.IntegralExchangeModel;
import com.zentenex.taojin.model.IntegralMallModel;
import com.zentenex.taojin.model.InvitationAllReplyModel;
import com.zentenex.taojin.model.InvitationAttentionModel;
import com.zentenex.taojin.model.InvitationIndexModel;
import com.zentenex.taojin.model.InvitationIsAttentionModel;
import com.zentenex.taojin.model.InvitationIslikeModel;
import com.zentenex.taojin.model.InvitationOauthModel;
import com.zentenex.taojin.model.InvitationQiniuModel;
import com.zentenex.taojin.model.InvitationSaveInvitationModel;
import com.zentenex.taojin.model.InvitationSearchSumModel;
import com.zentenex.taojin.model.MarketChangeModel;
import com.zentenex.taojin.model.MarketRemindModel;
import com.zentenex.taojin.model.MarketRemindSetModel;
import com.zentenex.taojin.model.QiniuImageUrlModel;
import com.zentenex.taojin.model.RealNameBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.model.ResBankCardListBean;
import com.zentenex.taojin.model.ResBankListBean;
import com.zentenex.taojin.model.ResCardIdBean;
import com.zentenex.taojin.model.ResCityListBean;
import com.zentenex.taojin.model.ResHtmlContentBean;
import com.zentenex.taojin.model.ResImageListBean;
import com.zentenex.taojin.model.ResLoginBean;
import com.zentenex.taojin.model.ResMoneyLogListBean;
import com.zentenex.taojin.model.ResRechargeBean;
import com.zentenex.taojin.model.ResShareInfoBean;
import com.zentenex.taojin.model.ResShareResultBean;
import com.zentenex.taojin.model.ResUserTicketListBean;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.model.SmsCodeModel;
import com.zentenex.taojin.model.TaskModel;
import com.zentenex.taojin.model.UserReplyModel;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.CallBack;
import com.zentenex.taojin.net.base.GsonUtil;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;

import org.json.JSONObject;

/**
 * Declares no fields of its own; each request method reads its URL from NetConstantValue, and the
 * session calls reach UserUtil through the inherited mContext.
 */
public class UserAction extends NetBase {

    /**
     * The Context goes only to NetBase; the register, login, logout and password callbacks later
     * use the inherited mContext when they call UserUtil.
     */
    public UserAction(Context context) {
        super(context);
    }

    /**
     * 判断用户是否是首次登陆
     */
    public void indexLogin(JSONObject params, final BaseNetCallBack<ResponseBean> callBack) {
        // Uses the five-argument overload, which has no null slot; its first flag is the one
        // getAccountInfo fills from isPopShow, fixed to false here, and the last flag is true. No
        // onLogout override, so the caller's onLogout is never reached from this request.
        getDataFromServerByPost(NetConstantValue.getIndexLoginUrl(), params, false, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // msgInfo is dropped, as in every callback in this class; only the result string
                // is parsed, so any success message text never reaches the caller.
                ResponseBean bean = GsonUtil.json2bean(result, ResponseBean.class);
                callBack.onSuccess(bean);
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                // The url received here is discarded and the endpoint URL is fetched again from
                // NetConstantValue, so the caller gets the request address rather than whatever
                // NetBase passed in.
                callBack.onFailure(NetConstantValue.getIndexLoginUrl(), errorType, errorCode);
            }
        });
    }

    /**
     * 注册获取验证码
     */
    public void getCode(JSONObject params, final BaseNetCallBack<ResponseBean> callBack) {
        // Same form and flags as indexLogin (false, true); differs only in URL, so both requests
        // behave alike apart from the server reply.
        getDataFromServerByPost(NetConstantValue.getCodeUrl(), params, false, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                ResponseBean bean = GsonUtil.json2bean(result, ResponseBean.class);
                callBack.onSuccess(bean);
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getCodeUrl(), errorType, errorCode);
            }
        });
    }

    /**
     * 注册
     */
    public void register(JSONObject params, final BaseNetCallBack<ResLoginBean> callBack) {
        // The six-argument overload carries an extra null before the two flags; null, true, true
        // is exactly what the one-argument login passes, so register and a default login send
        // identical options.
        getDataFromServerByPost(NetConstantValue.getRegisterUrl(), params, null, true, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // The parsed bean is stored as-is; no field of it is checked before the session is
                // marked as logged in.
                ResLoginBean bean = GsonUtil.json2bean(result, ResLoginBean.class);
                // The login flag is set before the user info is stored, and both happen before the
                // caller's onSuccess, so the caller can already read the saved session inside its
                // callback.
                UserUtil.setIsLogin(mContext, true);
                UserUtil.setUserInfo(mContext, bean);
                callBack.onSuccess(bean);
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getRegisterUrl(), errorType, errorCode);
            }
        });
    }

    /**
     * 登录
     */
    public void login(JSONObject params, final BaseNetCallBack<ResLoginBean> callBack) {
        // Delegates with isShowDialog set to true, giving the same null, true, true arguments that
        // register uses.
        login(params, true, callBack);
    }


    public void login(JSONObject params, boolean isShowDialog, final BaseNetCallBack<ResLoginBean> callBack) {
        // isShowDialog fills the first flag of the six-argument form, the same slot
        // getUserMoneyLog exposes; the last flag stays true, as for register and the
        // password-reset requests.
        getDataFromServerByPost(NetConstantValue.getLoginUrl(), params, null, isShowDialog, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                ResLoginBean bean = GsonUtil.json2bean(result, ResLoginBean.class);
                // Same order as register: the login flag first, then the user info, then the
                // caller. A change to one path should be mirrored in the other so both leave
                // UserUtil in the same state.
                UserUtil.setIsLogin(mContext, true);
                UserUtil.setUserInfo(mContext, bean);
                callBack.onSuccess(bean);
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getLoginUrl(), errorType, errorCode);
            }
        });
    }

    /**
     * 注销账户
     */
    public void logout(JSONObject params, final BaseNetCallBack<ResponseBean> callBack) {
        // The last flag is false here, unlike login and register, and this is one of the callbacks
        // that forwards onLogout to the caller.
        getDataFromServerByPost(NetConstantValue.getLogoutUrl(), params, null, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                ResponseBean bean = GsonUtil.json2bean(result, ResponseBean.class);
                // Local user info is cleared before the caller is told, so by the time the
                // caller's onSuccess runs UserUtil no longer holds the session.
                UserUtil.clearUserInfo(mContext);
                callBack.onSuccess(bean);
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                // Clearing on failure too means a logout that never reaches the server, or that
                // the server rejects, still ends the local session; callers cannot rely on the old
                // user info surviving a failed logout.
                UserUtil.clearUserInfo(mContext);
                callBack.onFailure(NetConstantValue.getLogoutUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                // This path only forwards; it does not call clearUserInfo itself, so any local
                // clearing on onLogout depends on the caller or on NetBase.
                callBack.onLogout();
            }

        });
    }

    /**
     * 更改昵称
     */
    public void updateNickName(JSONObject params, final BaseNetCallBack<ResponseBean> callBack) {
        // Same arguments as logout (null, true, false) but no onLogout override, so the caller's
        // onLogout is not reached from this request.
        getDataFromServerByPost(NetConstantValue.getNickNameUrl(), params, null, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // Success leaves UserUtil untouched; stored user info is not refreshed by this
                // method.
                ResponseBean bean = GsonUtil.json2bean(result, ResponseBean.class);
                callBack.onSuccess(bean);
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getNickNameUrl(), errorType, errorCode);
            }

        });
    }

    /**
     * 更改密码
     */
    public void updatePwd(JSONObject params, final BaseNetCallBack<ResponseBean> callBack) {
        // Same arguments as updateNickName; what differs is the success handling below.
        getDataFromServerByPost(NetConstantValue.getUpdatePwdUrl(), params, null, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                ResponseBean bean = GsonUtil.json2bean(result, ResponseBean.class);
                // Stored user info is cleared only on success, so a rejected change keeps the
                // current session; clearing runs before the caller's onSuccess, which therefore
                // already sees no stored user.
                UserUtil.clearUserInfo(mContext);
                callBack.onSuccess(bean);
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getUpdatePwdUrl(), errorType, errorCode);
            }

        });
    }

    /**
     * 忘记密码(已退出登录)
     */
    public void resetPwd(JSONObject params, final BaseNetCallBack<ResponseBean> callBack) {
        // Last flag true, like login and register, whereas resetTradePwd below passes false; keep
        // each request's flags paired with its counterpart when adding a similar call.
        getDataFromServerByPost(NetConstantValue.getResetPwdUrl(), params, null, true, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // Unlike updatePwd, a successful reset leaves UserUtil untouched.
                ResponseBean bean = GsonUtil.json2bean(result, ResponseBean.class);
                callBack.onSuccess(bean);
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getResetPwdUrl(), errorType, errorCode);
            }

        });
    }

    /**
     * 重置交易密码
     */
    public void resetTradePwd(JSONObject params, final BaseNetCallBack<ResponseBean> callBack) {
        // Last flag false, matching getResetTradePwdCode, while the login-password reset pair both
        // pass true.
        getDataFromServerByPost(NetConstantValue.getResetTradePwdUrl(), params, null, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                ResponseBean bean = GsonUtil.json2bean(result, ResponseBean.class);
                callBack.onSuccess(bean);
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getResetTradePwdUrl(), errorType, errorCode);
            }

        });
    }

    /**
     * 忘记密码获取验证码
     */
    public void getResetPwdCode(JSONObject params, final BaseNetCallBack<ResponseBean> callBack) {
        // Same arguments as resetPwd (null, true, true); the code request and the reset itself are
        // separate calls, each with its own URL for failure reports.
        getDataFromServerByPost(NetConstantValue.getResetPwdCodeUrl(), params, null, true, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                ResponseBean bean = GsonUtil.json2bean(result, ResponseBean.class);
                callBack.onSuccess(bean);
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getResetPwdCodeUrl(), errorType, errorCode);
            }

        });
    }

    /**
     * 忘记交易密码获取验证码
     */
    public void getResetTradePwdCode(JSONObject params, final BaseNetCallBack<ResponseBean> callBack) {
        // Same arguments as resetTradePwd (null, true, false) and, like it, no onLogout override.
        getDataFromServerByPost(NetConstantValue.getResetTradePwdCodeUrl(), params, null, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                ResponseBean bean = GsonUtil.json2bean(result, ResponseBean.class);
                callBack.onSuccess(bean);
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getResetTradePwdCodeUrl(), errorType, errorCode);
            }

        });
    }

    /**
     * 获取资产信息
     */
    public void getAccountInfo(JSONObject params, boolean isPopShow, final BaseNetCallBack<ResAccountBean> callBack) {
        // isPopShow is passed straight into the first flag of the five-argument form; the last
        // flag is false, and this callback forwards onLogout.
        getDataFromServerByPost(NetConstantValue.getAccountUrl(), params, isPopShow, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // Parsing and forwarding happen in one expression; unlike the login bean, the
                // account bean is not saved through UserUtil.
                callBack.onSuccess(GsonUtil.json2bean(result, ResAccountBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getAccountUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                // Forwarded so a screen showing assets can react when the transport fires onLogout
                // for this request.
                callBack.onLogout();
            }

        });
    }

    /**
     * 获取用户优惠券列表
     */
    public void getUserTicket(JSONObject params, final BaseNetCallBack<ResUserTicketListBean> callBack) {
        // Arguments null, true, false with an onLogout override; the ticket list comes back parsed
        // as ResUserTicketListBean.
        getDataFromServerByPost(NetConstantValue.getUserTicketUrl(), params, null, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResUserTicketListBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getUserTicketUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }

        });
    }

    /**
     * 获取资金明细
     */
    public void getUserMoneyLog(JSONObject params, boolean isShowDialog, final BaseNetCallBack<ResMoneyLogListBean> callBack) {
        // Like getAccountInfo, the caller chooses the first flag, here through isShowDialog in the
        // six-argument form; the last flag stays false.
        getDataFromServerByPost(NetConstantValue.getUserMoneyLogUrl(), params, null, isShowDialog, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // The whole reply is parsed into ResMoneyLogListBean; no paging or filtering is
                // done here, so any such values must already be in params.
                callBack.onSuccess(GsonUtil.json2bean(result, ResMoneyLogListBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getUserMoneyLogUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }

        });
    }

    /**
     * 获取充值链接
     */
    public void getRechargeUrl(JSONObject params, final BaseNetCallBack<ResRechargeBean> callBack) {
        // Returns the parsed ResRechargeBean to the caller; this class only fetches it and stores
        // nothing.
        getDataFromServerByPost(NetConstantValue.getUserRechargeUrl(), params, null, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResRechargeBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getUserRechargeUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }

        });
    }

    /**
     * 提现
     */
    public void withdraw(JSONObject params, final BaseNetCallBack<ResponseBean> callBack) {
        // Same arguments as the other wallet calls (null, true, false) and it forwards onLogout;
        // the call is only split across two lines.
        getDataFromServerByPost(NetConstantValue.getUserWithDrawUrl(), params, null, true, false,
                new CallBack() {

                    @Override
                    public void onSuccess(String result, String msgInfo) {
                        // Parsed into the plain ResponseBean, so no withdraw-specific fields are
                        // read here.
                        callBack.onSuccess(GsonUtil.json2bean(result, ResponseBean.class));
                    }

                    // Callers of withdraw must not treat the first onFailure argument as a URL, as
                    // they can for the requests above.
                    @Override
                    public void onFailure(String content, ErrorType errorType, int errorCode) {
                        // This is the only failure path that forwards the reply body it received
                        // instead of the URL from NetConstantValue.
                        callBack.onFailure(content, errorType, errorCode);
                    }

                    @Override
                    public void onLogout() {
                        callBack.onLogout();
                    }

                });
    }

    /**
     * 获取银行卡列表
     */
    public void getBankList(JSONObject params, final BaseNetCallBack<ResBankListBean> callBack) {
        // Arguments null, true, false; the bank list is parsed as ResBankListBean and onLogout is
        // forwarded.
        getDataFromServerByPost(NetConstantValue.getBankListUrl(), params, null, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResBankListBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getBankListUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }

        });
    }

    /**
     * 获取banner图
     */
    public void getImageList(JSONObject params, final BaseNetCallBack<ResImageListBean> callBack) {
        // Five-argument form with false, true, the same values as indexLogin and getCode, and no
        // onLogout override.
        getDataFromServerByPost(NetConstantValue.getImageListUrl(), params, false, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // The banner images arrive as ResImageListBean; nothing is cached here, so each
                // call goes back to the server.
                callBack.onSuccess(GsonUtil.json2bean(result, ResImageListBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getImageListUrl(), errorType, errorCode);
            }

        });
    }

    /**
     * 获取城市列表
     */
    public void getCityList(JSONObject params, final BaseNetCallBack<ResCityListBean> callBack) {
        // Both flags fixed to false, the only request here with that pair, yet it still forwards
        // onLogout.
        getDataFromServerByPost(NetConstantValue.getCityListUrl(), params, false, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResCityListBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getCityListUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }

        });
    }

    /**
     * 获取绑定的银行卡
     */
    public void getMyBankCardList(JSONObject params, final BaseNetCallBack<ResBankCardListBean> callBack) {
        // Five-argument form with true, false, the pattern bindBankCard and every request from the
        // share calls to the end of the class also use; this one forwards onLogout.
        getDataFromServerByPost(NetConstantValue.getMyBankCardListUrl(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // The user's bound cards come back as ResBankCardListBean, a different class from
                // the ResBankListBean returned by getBankList.
                callBack.onSuccess(GsonUtil.json2bean(result, ResBankCardListBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getMyBankCardListUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }

        });
    }

    /**
     * 绑定银行卡
     */
    public void bindBankCard(JSONObject params, final BaseNetCallBack<ResCardIdBean> callBack) {
        // Same arguments as getMyBankCardList and also forwards onLogout.
        getDataFromServerByPost(NetConstantValue.getBindBankCardUrl(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // Only a ResCardIdBean is returned; a caller that shows the card list must fetch
                // it again with getMyBankCardList.
                callBack.onSuccess(GsonUtil.json2bean(result, ResCardIdBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getBindBankCardUrl(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }

        });
    }

    /**
     * 关于我们
     */
    public void getAboutAsContent(JSONObject params, final BaseNetCallBack<ResHtmlContentBean> callBack) {
        // One of only two requests, with getTradeHelpContent, that fix both flags of the
        // five-argument form to true.
        getDataFromServerByPost(NetConstantValue.getAboutUsUrl(), params, true, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // The HTML content is handed over inside ResHtmlContentBean with no markup
                // handling in this class.
                callBack.onSuccess(GsonUtil.json2bean(result, ResHtmlContentBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getAboutUsUrl(), errorType, errorCode);
            }

        });
    }

    /**
     * 交易帮助
     */
    public void getTradeHelpContent(JSONObject params, final BaseNetCallBack<ResHtmlContentBean> callBack) {
        // Same arguments and bean class as getAboutAsContent; only the URL differs, so a shared
        // screen can render both results.
        getDataFromServerByPost(NetConstantValue.getTradeHelpUrl(), params, true, true, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResHtmlContentBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getTradeHelpUrl(), errorType, errorCode);
            }

        });
    }

    /**
     * 分享信息
     */
    public void getShareInfo(JSONObject params, final BaseNetCallBack<ResShareInfoBean> callBack) {
        // Arguments true, false; forwards onLogout, unlike getShareResult just below.
        getDataFromServerByPost(NetConstantValue.getShareInfo(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // Parsed as ResShareInfoBean; this class keeps no share state between this call
                // and getShareResult.
                callBack.onSuccess(GsonUtil.json2bean(result, ResShareInfoBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getShareInfo(), errorType, errorCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }

        });
    }

    /**
     * 分享结果
     */
    public void getShareResult(JSONObject params, final BaseNetCallBack<ResShareResultBean> callBack) {
        // Same arguments as getShareInfo but without an onLogout override, so the caller's
        // onLogout is not reached from this request.
        getDataFromServerByPost(NetConstantValue.getShareResult(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, ResShareResultBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getShareResult(), errorType, errorCode);
            }

        });
    }

    /**
     * 获取认证信息
     */
    public void getRealName(JSONObject params, final BaseNetCallBack<RealNameBean> callBack) {
        // Reading verification data uses the same five-argument form with true, false and no
        // onLogout override.
        getDataFromServerByPost(NetConstantValue.getRealNameUrl(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, RealNameBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getRealNameUrl(), errorType, errorCode);
            }

        });
    }

    /**
     * 提交认证信息
     */
    public void setRealName(JSONObject params, final BaseNetCallBack<RealNameBean> callBack) {
        // The submit URL comes from the setter-named NetConstantValue.setRealNameUrl, and its
        // reply is parsed with the same RealNameBean class as the read request.
        getDataFromServerByPost(NetConstantValue.setRealNameUrl(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, RealNameBean.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.setRealNameUrl(), errorType, errorCode);
            }

        });
    }

    //行情设置获取数据
    public void getMarketRemindData(JSONObject params, final BaseNetCallBack<MarketRemindModel> callBack) {
        // Reading, saving and deleting reminders parse into three different classes,
        // MarketRemindModel, MarketChangeModel and MarketRemindSetModel; keep them apart when
        // changing one endpoint's reply.
        getDataFromServerByPost(NetConstantValue.getMarketRemindUrl(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, MarketRemindModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getMarketRemindUrl(), errorType, errorCode);
            }

        });
    }

    //行情设置添加修改数据
    public void setMarketRemindData(JSONObject params, final BaseNetCallBack<MarketChangeModel> callBack) {
        // The add and edit paths share one URL, getAddEditRemindUrl, so the content of params
        // alone decides which the server performs.
        getDataFromServerByPost(NetConstantValue.getAddEditRemindUrl(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, MarketChangeModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.getAddEditRemindUrl(), errorType, errorCode);
            }

        });
    }

    //行情设置删除数据
    public void delMarketRemindData(JSONObject params, final BaseNetCallBack<MarketRemindSetModel> callBack) {
        // Reports failure with the same delRemindUrl it posts to, as the earlier requests do with
        // their own URLs.
        getDataFromServerByPost(NetConstantValue.delRemindUrl(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, MarketRemindSetModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }

    //积分商城
    public void getIntegralMall(JSONObject params, final BaseNetCallBack<IntegralMallModel> callBack) {
        // From here to the end of the class no callback overrides onLogout, so the caller's
        // onLogout is not reached from any of these requests.
        getDataFromServerByPost(NetConstantValue.getIntegralMall(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                // The mall listing is parsed as IntegralMallModel and returned without local
                // storage.
                callBack.onSuccess(GsonUtil.json2bean(result, IntegralMallModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


    //积分兑换
    public void getIntegralExchange(JSONObject params, final BaseNetCallBack<IntegralExchangeModel> callBack) {
        // Exchange uses the same arguments as the mall listing (true, false); the reply is parsed
        // as IntegralExchangeModel.
        getDataFromServerByPost(NetConstantValue.getIntegralExchange(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, IntegralExchangeModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


    //积分明细
    public void getIntegralDetails(JSONObject params, final BaseNetCallBack<IntegralDetailsModel> callBack) {
        // Arguments true, false; the points history arrives parsed as IntegralDetailsModel.
        getDataFromServerByPost(NetConstantValue.getIntegralDetails(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, IntegralDetailsModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }

    //日历列表
    public void getCalendarList(JSONObject params, final BaseNetCallBack<CalendarModel> callBack) {
        // Arguments true, false; the list is parsed as CalendarModel and any date range must
        // already be in params.
        getDataFromServerByPost(NetConstantValue.getCalendarLists(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, CalendarModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }

    //应用初始化数据
    public void getAppInit(JSONObject params, final BaseNetCallBack<AppInitModel> callBack) {
        // Arguments true, false; the reply is parsed as AppInitModel and handed to the caller
        // without being stored here.
        getDataFromServerByPost(NetConstantValue.getAPPINIT(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, AppInitModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }

    //获取验证码
    public void getSmsCode(JSONObject params, final BaseNetCallBack<SmsCodeModel> callBack) {
        // A code request separate from getCode and the reset-code calls: it parses into
        // SmsCodeModel and passes false as the last flag, where getCode passes true.
        getDataFromServerByPost(NetConstantValue.getSmsCode(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, SmsCodeModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


    //获取任务
    public void getTask(JSONObject params, final BaseNetCallBack<TaskModel> callBack) {
        // Arguments true, false; the task data is parsed as TaskModel.
        getDataFromServerByPost(NetConstantValue.getTask(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, TaskModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


    //获取答题
    public void getAnswerIndex(JSONObject params, final BaseNetCallBack<AnswerIndexModel> callBack) {
        // Arguments true, false; the question data is parsed as AnswerIndexModel.
        getDataFromServerByPost(NetConstantValue.getAnswerIndex(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, AnswerIndexModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }

    //完成任务
    public void getAnswerPresent(JSONObject params, final BaseNetCallBack<AnswerPresentModel> callBack) {
        // Arguments true, false; the reply to finishing a task is parsed as AnswerPresentModel.
        getDataFromServerByPost(NetConstantValue.getAnswerPresent(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, AnswerPresentModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


    //获取帖子列表
    public void getInvitationIndex(JSONObject params, final BaseNetCallBack<InvitationIndexModel> callBack) {
        // Arguments true, false; the post list is parsed as InvitationIndexModel, with paging
        // values, if any, taken from params.
        getDataFromServerByPost(NetConstantValue.getInvitationIndex(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, InvitationIndexModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


    //七牛云
    public void getInvitationQiNiu(JSONObject params, final BaseNetCallBack<InvitationQiniuModel> callBack) {
        // Arguments true, false; the reply is parsed as InvitationQiniuModel and passed on without
        // being kept.
        getDataFromServerByPost(NetConstantValue.getInvitationQiNiu(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, InvitationQiniuModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


    //个人信息
    public void getUserEditImg(JSONObject params, final BaseNetCallBack<QiniuImageUrlModel> callBack) {
        // Parsed into QiniuImageUrlModel, the same model family as getInvitationQiNiu though a
        // different class; arguments true, false.
        getDataFromServerByPost(NetConstantValue.getUserEditImg(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, QiniuImageUrlModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


    //帖子搜索数量
    public void getInvitationGetSearchSum(JSONObject params, final BaseNetCallBack<InvitationSearchSumModel> callBack) {
        // Arguments true, false; the search count is parsed as InvitationSearchSumModel.
        getDataFromServerByPost(NetConstantValue.getInvitationGetSearchSum(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, InvitationSearchSumModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }

    //关注用户
    public void getInvitationAttention(JSONObject params, final BaseNetCallBack<InvitationAttentionModel> callBack) {
        // Arguments true, false; the follow result is parsed as InvitationAttentionModel, and
        // whether the user already follows is read separately through getInvitationIsAttention.
        getDataFromServerByPost(NetConstantValue.getInvitationAttention(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, InvitationAttentionModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }

    //回复
    public void getInvitationAllReply(JSONObject params, final BaseNetCallBack<InvitationAllReplyModel> callBack) {
        // Arguments true, false; the replies are parsed as InvitationAllReplyModel, a different
        // class from the UserReplyModel used by getInvitationUserReply.
        getDataFromServerByPost(NetConstantValue.getInvitationAllReply(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, InvitationAllReplyModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


    //发送帖子
    public void getInvitationSaveInvitation(JSONObject params, final BaseNetCallBack<InvitationSaveInvitationModel> callBack) {
        // Arguments true, false; the saved post reply is parsed as InvitationSaveInvitationModel.
        getDataFromServerByPost(NetConstantValue.getInvitationSaveInvitation(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, InvitationSaveInvitationModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


    //判断用户是否点赞
    public void getInvitationIslike(JSONObject params, final BaseNetCallBack<InvitationIslikeModel> callBack) {
        // Arguments true, false; the like status is parsed as InvitationIslikeModel.
        getDataFromServerByPost(NetConstantValue.getInvitationIslike(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, InvitationIslikeModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }

    //修改自己的帖子的权限
    public void getInvitationOauth(JSONObject params, final BaseNetCallBack<InvitationOauthModel> callBack) {
        // Arguments true, false; the reply to changing a post's permission is parsed as
        // InvitationOauthModel.
        getDataFromServerByPost(NetConstantValue.getInvitationOauth(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, InvitationOauthModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


    //回复
    public void getInvitationUserReply(JSONObject params, final BaseNetCallBack<UserReplyModel> callBack) {
        // Arguments true, false; this reply request parses into UserReplyModel, not the
        // InvitationAllReplyModel of getInvitationAllReply.
        getDataFromServerByPost(NetConstantValue.getInvitationUserReply(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, UserReplyModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


    //判断用户是否关注用户
    public void getInvitationIsAttention(JSONObject params, final BaseNetCallBack<InvitationIsAttentionModel> callBack) {
        // Arguments true, false; the follow status is parsed as InvitationIsAttentionModel,
        // separate from the follow action in getInvitationAttention.
        getDataFromServerByPost(NetConstantValue.getInvitationIsAttention(), params, true, false, new CallBack() {

            @Override
            public void onSuccess(String result, String msgInfo) {
                callBack.onSuccess(GsonUtil.json2bean(result, InvitationIsAttentionModel.class));
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                callBack.onFailure(NetConstantValue.delRemindUrl(), errorType, errorCode);
            }

        });
    }


}
