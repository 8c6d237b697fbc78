/*
 * Builds every backend address at call time from getBaseUrl, so a change to the system property
 * takes effect on the next lookup. Most endpoints are api("name"), giving base + "api/name"; web
 * pages use page(), giving base + "page/...". Fx quotes, the upload address and the socket host
 * and port are taken from the base directly. Methods that take a Context append the stored user id
 * as user_id.
 */
package com.zentenex.taojin.constant;

import android.content.Context;

import com.zentenex.taojin.utils.UserUtil;

/**
 * The backend's addresses. All of them are built from one base address: the system property named
 * by Globparams.API_TEST_ADDRESS when it is set (e.g. the backend stand-in on this machine), else
 * the app's own host.
 */
public class NetConstantValue {

    public static final String CLIENTID = "taojin_android";

    public static String getBaseUrl() {
        // The property is read on every call; when it is unset, the built-in host is used. The
        // base must end in "/" because paths are appended to it directly.
        return System.getProperty(Globparams.API_TEST_ADDRESS, "http://api.example/");
    }

    private static String api(String path) {
        // Example: path "login" gives base + "api/login".
        return getBaseUrl() + "api/" + path;
    }

    private static String page(String path) {
        // The path may carry its own query, as getFAQUrl's "faq?from=app" does.
        return getBaseUrl() + "page/" + path;
    }

    public static String getAccessUrl() {
        return api("access");
    }

    public static String getLoginUrl() {
        return api("login");
    }

    public static String getLogoutUrl() {
        return api("logout");
    }

    public static String getRegisterUrl() {
        return api("register");
    }

    public static String getCodeUrl() {
        return api("code");
    }

    public static String getIndexLoginUrl() {
        return api("indexLogin");
    }

    public static String getResetPwdUrl() {
        return api("resetPwd");
    }

    public static String getResetPwdCodeUrl() {
        return api("resetPwdCode");
    }

    public static String getResetTradePwdUrl() {
        return api("resetTradePwd");
    }

    public static String getResetTradePwdCodeUrl() {
        return api("resetTradePwdCode");
    }

    public static String getUpdatePwdUrl() {
        return api("updatePwd");
    }

    public static String getNickNameUrl() {
        return api("nickName");
    }

    public static String getAccountUrl() {
        return api("account");
    }

    public static String getUserTicketUrl() {
        return api("userTicket");
    }

    public static String getUserMoneyLogUrl() {
        return api("userMoneyLog");
    }

    public static String getUserRechargeUrl() {
        return api("userRecharge");
    }

    public static String getUserWithDrawUrl() {
        return api("userWithDraw");
    }

    public static String getBankListUrl() {
        return api("bankList");
    }

    public static String getCityListUrl() {
        return api("cityList");
    }

    public static String getMyBankCardListUrl() {
        return api("myBankCardList");
    }

    public static String getBindBankCardUrl() {
        return api("bindBankCard");
    }

    public static String getImageListUrl() {
        return api("imageList");
    }

    public static String getRealNameUrl() {
        return api("realName");
    }

    public static String setRealNameUrl() {
        return api("setRealName");
    }

    public static String getAboutUsUrl() {
        return api("aboutUs");
    }

    public static String getShareInfo() {
        return api("shareInfo");
    }

    public static String getShareResult() {
        return api("shareResult");
    }

    public static String getMarketRemindUrl() {
        return api("marketRemind");
    }

    public static String getAddEditRemindUrl() {
        return api("addEditRemind");
    }

    public static String delRemindUrl() {
        return api("delRemind");
    }

    public static String getIntegralMall() {
        return api("integralMall");
    }

    public static String getIntegralExchange() {
        return api("integralExchange");
    }

    public static String getIntegralDetails() {
        return api("integralDetails");
    }

    public static String getCalendarLists() {
        return api("calendarLists");
    }

    public static String getAPPINIT() {
        return api("appInit");
    }

    public static String getSmsCode() {
        return api("smsCode");
    }

    public static String getTask() {
        return api("task");
    }

    public static String getAnswerIndex() {
        return api("answerIndex");
    }

    public static String getAnswerPresent() {
        return api("answerPresent");
    }

    public static String getUserEditImg() {
        return api("userEditImg");
    }

    public static String getInvitationIndex() {
        return api("invitationIndex");
    }

    public static String getInvitationQiNiu() {
        return api("invitationQiNiu");
    }

    /**
     * The method name and the path differ: this returns base + "api/invitationSearchSum".
     */
    public static String getInvitationGetSearchSum() {
        return api("invitationSearchSum");
    }

    public static String getInvitationAttention() {
        return api("invitationAttention");
    }

    public static String getInvitationAllReply() {
        return api("invitationAllReply");
    }

    /**
     * The method name and the path differ: this returns base + "api/invitationSave".
     */
    public static String getInvitationSaveInvitation() {
        return api("invitationSave");
    }

    public static String getInvitationIslike() {
        return api("invitationIslike");
    }

    public static String getInvitationOauth() {
        return api("invitationOauth");
    }

    public static String getInvitationUserReply() {
        return api("invitationUserReply");
    }

    public static String getInvitationIsAttention() {
        return api("invitationIsAttention");
    }

    public static String getGoodsInfoUrl() {
        return api("goodsInfo");
    }

    public static String getGoodsListUrl() {
        return api("goodsList");
    }

    public static String getMarketListUrl() {
        return api("marketList");
    }

    public static String getProSetListUrl() {
        return api("proSetList");
    }

    public static String getProSetUrl() {
        return api("proSet");
    }

    public static String getNewsListUrl() {
        return api("newsList");
    }

    public static String getProfitListUrl() {
        return api("profitList");
    }

    public static String getVoteUrl() {
        return api("vote");
    }

    public static String getNoticeUrl() {
        return api("notice");
    }

    public static String getGuideLiveUrl() {
        return api("guideLive");
    }

    public static String getVersionUrl() {
        return api("version");
    }

    public static String getIndexActivityUrl() {
        return api("indexActivity");
    }

    public static String getAppListUrl() {
        return api("appList");
    }

    public static String getCreateProUrl() {
        return api("createPro");
    }

    public static String getCreateHangProUrl() {
        return api("createHangPro");
    }

    public static String getHangEditUrl() {
        return api("hangEdit");
    }

    public static String getHangCancleUrl() {
        return api("hangCancle");
    }

    public static String getHangIngListUrl() {
        return api("hangIngList");
    }

    public static String getHangHistoryListUrl() {
        return api("hangHistoryList");
    }

    public static String getNoManualOrderListUrl() {
        return api("noManualOrderList");
    }

    public static String getManualLiquiUrl() {
        return api("manualLiqui");
    }

    public static String getTradeHistoryListUrl() {
        return api("tradeHistoryList");
    }

    public static String getKLineUrl() {
        return api("kLine");
    }

    public static String getFxKLineUrl() {
        return api("fxKLine");
    }

    /** Also a page prefix: callers append "type=..&app_id=..". */
    public static String getTradeHelpUrl() {
        // Example: a caller suffix of "type=1&app_id=2" gives base +
        // "api/tradeHelp?type=1&app_id=2". A suffix starting with its own "?" would produce "??".
        return api("tradeHelp") + "?";
    }

    public static String getFAQUrl() {
        return page("faq?from=app");
    }

    public static String getAboutUrl() {
        return page("about");
    }

    /**
     * The method name and the path differ: this returns base + "page/agreement".
     */
    public static String getDangerUrl() {
        return page("agreement");
    }

    public static String getHangDesWebViewUrl() {
        return page("hang_des");
    }

    public static String geHangRemindWebViewUrl() {
        return page("remind_des");
    }

    public static String getGuessIndex(Context context) {
        // The uid is appended exactly as UserUtil.getUid returns it, with no encoding.
        return page("guess?user_id=" + UserUtil.getUid(context));
    }

    public static String getServiceUrl(Context context) {
        return page("service?user_id=" + UserUtil.getUid(context));
    }

    public static String getPerfectData(Context context) {
        return page("perfect?user_id=" + UserUtil.getUid(context));
    }

    public static String getNewsInfoUrl(String newsId, Context context) {
        // Example: newsId "12" with uid "7" gives base + "page/news?id=12&user_id=7".
        return page("news?id=" + newsId + "&user_id=" + UserUtil.getUid(context));
    }

    /** Fx quotes come unwrapped from GET addresses. */
    public static String getFxMarketUrl(String appId, long timestamp) {
        // These paths sit at the base root, not under api/. Example: app "2" at time 1700 gives
        // base + "fx/market?app_id=2&t=1700".
        return getBaseUrl() + "fx/market?app_id=" + appId + "&t=" + timestamp;
    }

    public static String getFxPriceUrl(String appId, String proCode) {
        // Example: app "2" and code "AG" give base + "fx/price?app_id=2&code=AG"; neither value is
        // encoded.
        return getBaseUrl() + "fx/price?app_id=" + appId + "&code=" + proCode;
    }

    /** Where the image upload stand-in sends its bytes; uploaded files are served under "files/". */
    public static String getUploadUrl() {
        // Example: gives base + "upload", with no api/ or page/ segment.
        return getBaseUrl() + "upload";
    }

    /** The price feed listens on the base address's host, one port above it. */
    public static String getSocketHost() {
        // Only the host is taken; the base's scheme, port and path are dropped, and Uri.getHost
        // gives null for a base without a host.
        return android.net.Uri.parse(getBaseUrl()).getHost();
    }

    public static int getSocketPort() {
        // Uri.getPort gives -1 when the base names no port, so 80 is assumed. Example: a base with
        // port 8080 gives socket port 8081, and a base with no port gives 81.
        int port = android.net.Uri.parse(getBaseUrl()).getPort();
        return (port < 0 ? 80 : port) + 1;
    }
}
