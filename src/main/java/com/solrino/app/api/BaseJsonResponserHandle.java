package com.solrino.app.api;

import com.asyncloopj.http.JsonHttpResponseHandler;

public class BaseJsonResponserHandle extends JsonHttpResponseHandler {
    private static final String TAG = "BaseResponserHandle";
    ITextResponseListener baseResponseHandler;

    public BaseJsonResponserHandle(ITextResponseListener mBaseResponseHandler) {
        this.baseResponseHandler = mBaseResponseHandler;
    }

}
