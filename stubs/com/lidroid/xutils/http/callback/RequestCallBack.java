/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.callback.RequestCallBack): the callbacks of
 * HttpUtils.send, all delivered on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * It has no onLoading progress callback here, whereas xUtils' RequestCallBack has one.
 */
public abstract class RequestCallBack<T> {

    /** Called before the request is sent. */
    public void onStart() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** A network error or a non-2xx status; msg describes it. */
    public abstract void onFailure(HttpException error, String msg);
}
