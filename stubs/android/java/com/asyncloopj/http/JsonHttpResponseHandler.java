/*
 * Both callbacks ignore the answer; nothing is parsed as JSON.
 */
package com.asyncloopj.http;

import org.apache.http.Header;

/**
 * Stand-in for the async HTTP client library's JSON handler. Nothing in the app overrides or
 * reads it; it only has to be a concrete handler.
 */
public class JsonHttpResponseHandler extends TextHttpResponseHandler {

	@Override
	public void onSuccess(String reqUrl, int statusCode, Header[] headers, String responseString) {
	}

	@Override
	public void onFailure(String reqUrl, int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
	}
}
