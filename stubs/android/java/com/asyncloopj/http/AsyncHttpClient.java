/*
 * Client stub that makes real GET and POST calls on a worker thread and posts each result to the
 * main looper.
 */
package com.asyncloopj.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the async HTTP client library (a variant whose callbacks carry the request URL).
 * Does real HTTP with HttpURLConnection on a worker thread and delivers the answer to the main
 * looper: onSuccess for 2xx, onFailure otherwise (status 0 when no answer came). The app puts
 * its parameters in the URL and passes no RequestParams.
 */
public class AsyncHttpClient {
	private final ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * The context and params are ignored here; the library's client sends the RequestParams with
	 * the request.
	 */
	public RequestHandle get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		return send("GET", url, handler);
	}

	public RequestHandle post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		return send("POST", url, handler);
	}

	private RequestHandle send(final String method, final String url, final AsyncHttpResponseHandler handler) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				byte[] body = null;
				Throwable error = null;
				try {
					// Non-ASCII characters (a Chinese name) are sent percent-encoded as UTF-8.
					HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? null : readAll(in);
					conn.disconnect();
				} catch (Throwable e) {
					error = e;
				}
				final int code = status;
				final byte[] bytes = body;
				final Throwable failure = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.deliver(url, code, bytes, failure);
					}
				});
			}
		});
		return new RequestHandle();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
