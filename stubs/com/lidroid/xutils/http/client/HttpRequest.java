/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest): only the nested HttpMethod
 * enum, with the two methods the app sends.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
