package com.asyncloopj.http;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the async HTTP client library's text handler: hands the body on as a UTF-8 string.
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

	public abstract void onSuccess(String reqUrl, int statusCode, Header[] headers, String responseString);

	public abstract void onFailure(String reqUrl, int statusCode, Header[] headers, String responseString,
			Throwable throwable);

	@Override
	public final void onSuccess(String reqUrl, int statusCode, Header[] headers, byte[] responseBody) {
		onSuccess(reqUrl, statusCode, headers, text(responseBody));
	}

	@Override
	public final void onFailure(String reqUrl, int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		onFailure(reqUrl, statusCode, headers, text(responseBody), error);
	}

	private static String text(byte[] body) {
		try {
			return body == null ? null : new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
