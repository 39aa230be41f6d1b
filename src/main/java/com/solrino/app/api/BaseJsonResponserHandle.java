/*
 * Stores the text listener it is given but overrides no callbacks, so nothing in this class ever
 * calls that listener.
 */
package com.solrino.app.api;

import com.asyncloopj.http.JsonHttpResponseHandler;

public class BaseJsonResponserHandle extends JsonHttpResponseHandler {
    private static final String TAG = "BaseResponserHandle";
    ITextResponseListener responseListener;

    public BaseJsonResponserHandle(ITextResponseListener mResponseListener) {
        this.responseListener = mResponseListener;
    }

}
