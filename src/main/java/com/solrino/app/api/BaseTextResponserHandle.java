package com.solrino.app.api;

import com.asyncloopj.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class BaseTextResponserHandle extends TextHttpResponseHandler {
    private static final String TAG = "BaseResponserHandle";
    ITextResponseListener baseResponseHandler;

    public BaseTextResponserHandle(ITextResponseListener mBaseResponseHandler) {
        this.baseResponseHandler = mBaseResponseHandler;

    }

    @Override
    public void onSuccess(String reqUrl, int statusCode, Header[] headers,
                          String responseString) {
        baseResponseHandler.onSuccess(reqUrl, statusCode, responseString);
    }

    @Override
    public void onFailure(String reqUrl, int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        baseResponseHandler.onFailure(reqUrl, statusCode, responseString);
    }

}
