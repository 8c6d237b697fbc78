/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams): holds the request body entity that
 * HttpUtils writes for a POST.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

/**
 * Only a body entity is held here, whereas xUtils' RequestParams also takes query, body and header
 * parameters.
 */
public class RequestParams {

    private HttpEntity bodyEntity;

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** The body set by setBodyEntity, or null. */
    public HttpEntity getEntity() {
        return bodyEntity;
    }
}
