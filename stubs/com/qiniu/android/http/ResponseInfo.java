/*
 * Stand-in for the Qiniu SDK (com.qiniu.android.http.ResponseInfo): the outcome of an upload, with
 * its HTTP status (-1 when no answer came).
 */
package com.qiniu.android.http;

public final class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200;
    }

    @Override
    public String toString() {
        return "status " + statusCode + (error == null ? "" : ", " + error);
    }
}
