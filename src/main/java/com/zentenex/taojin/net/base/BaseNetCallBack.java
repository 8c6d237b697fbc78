/*
 * Typed callback that gives a parsed bean on success, or the URL, error type and code on failure.
 */
package com.zentenex.taojin.net.base;

public abstract class BaseNetCallBack<T> {
    public abstract void onSuccess(T bean);

    public abstract void onFailure(String url, NetBase.ErrorType errorType, int errorCode);

    public void onLogout() {

    }
}
