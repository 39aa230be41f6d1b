/*
 * Adapts text HTTP callbacks to an ITextResponseListener and passes on only the URL, status code
 * and body. A reply the library reports as successful is checked again. Only a null or empty body,
 * or one that parses to a JSON object, reaches onSuccess. Anything else goes to onFailure with the
 * same status code.
 */
package com.solrino.app.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.asyncloopj.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class BaseTextResponserHandle extends TextHttpResponseHandler {
    private static final String TAG = "BaseResponserHandle";
    ITextResponseListener responseListener;

    public BaseTextResponserHandle(ITextResponseListener mResponseListener) {
        this.responseListener = mResponseListener;

    }

    @Override
    public void onSuccess(String reqUrl, int statusCode, Header[] headers,
                          String responseString) {
        // 各界面把回复解析为JSON对象: 不是JSON对象的回复(如错误页、null)按失败交给onFailure
        boolean emptyOrObject;
        try {
            // TextUtils.isEmpty is true for null and "", so such bodies skip JSON.parse and count
            // as success. For example, "[1,2]" parses to a JSONArray, so a 200 reply is still
            // reported as failure.
            emptyOrObject = TextUtils.isEmpty(responseString) || JSON.parse(responseString) instanceof JSONObject;
        } catch (JSONException e) {
            // Text that is not JSON at all, such as an HTML page, is also reported as failure.
            emptyOrObject = false;
        }
        if (!emptyOrObject) {
            responseListener.onFailure(reqUrl, statusCode, responseString);
            return;
        }
        responseListener.onSuccess(reqUrl, statusCode, responseString);
    }

    @Override
    public void onFailure(String reqUrl, int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        // Headers and the throwable are dropped, so the listener sees only the status code and
        // body.
        responseListener.onFailure(reqUrl, statusCode, responseString);
    }

}
