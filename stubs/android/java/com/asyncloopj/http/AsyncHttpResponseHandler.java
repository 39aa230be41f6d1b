/*
 * Handler stub that turns each result into onSuccess or onFailure.
 */
package com.asyncloopj.http;

import org.apache.http.Header;

/**
 * Stand-in for the async HTTP client library's response handler: receives the raw answer of one
 * request on the main looper, with the URL string exactly as the caller passed it.
 */
public abstract class AsyncHttpResponseHandler {

	public abstract void onSuccess(String reqUrl, int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailure(String reqUrl, int statusCode, Header[] headers, byte[] responseBody,
			Throwable error);

	void deliver(String url, int status, byte[] body, Throwable error) {
		if (error == null && status >= 200 && status < 300) {
			onSuccess(url, status, new Header[0], body);
		} else {
			onFailure(url, status, new Header[0], body,
					error != null ? error : new java.io.IOException("HTTP " + status));
		}
	}
}
