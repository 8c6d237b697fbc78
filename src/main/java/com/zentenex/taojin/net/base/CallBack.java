package com.zentenex.taojin.net.base;

/**
 * Raw-string callback used by NetBase: success gets the body and URL, and onLogout does nothing
 * unless overridden.
 */
public abstract class CallBack {
    /**
     * 网络请求成功回调方法
     *
     * @param content
     * @param dataUrl
     */
    public abstract void onSuccess(String content, String dataUrl);

    /**
     * 网络请求失败回调方法
     *
     * @param content
     * @param errorType
     * @param dataErrorCode
     */
    public abstract void onFailure(String content, NetBase.ErrorType errorType, int dataErrorCode);

    /**
     * 无访问权
     */
    public void onLogout() {

    }

}
