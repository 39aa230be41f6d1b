/*
 * Callback contract for a request's outcome. Each method gets the request URL, the HTTP status
 * code and the response body text.
 */
package com.solrino.app.api;

public interface ITextResponseListener {
    public abstract void onSuccess(String reqUrl, int statusCode,
                                   String responseString);

    public abstract void onFailure(String reqUrl, int statusCode,
                                   String responseString);
}
