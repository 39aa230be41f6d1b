/*
 * Static wrappers send GET and POST requests through one shared AsyncHttpClient, so every caller
 * uses the same client and its settings. Each call returns a RequestHandle at once, and the
 * handler gets the result later.
 */
package com.solrino.app.api;

import android.content.Context;

import com.asyncloopj.http.AsyncHttpClient;
import com.asyncloopj.http.AsyncHttpResponseHandler;
import com.asyncloopj.http.RequestHandle;
import com.asyncloopj.http.RequestParams;

public class ApiRequestClient {
    private static final String TAG = "ApiRequestClient";
    /**
     * Public and not final, so assigning a new client changes it for every later get and post
     * call.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    public static RequestHandle get(Context mContext, String httpUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return client.get(mContext, httpUrl, params, responseHandler);
    }

    public static RequestHandle post(Context mContext, String httpUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return client.post(mContext, httpUrl, params, responseHandler);
    }
}
