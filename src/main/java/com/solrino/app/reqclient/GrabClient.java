/*
 * Sends the grab-client requests: load the grab page, grab one client by followId, or defer one.
 * Each method first reads the user id from AppPref and returns null without sending when it is
 * empty. Otherwise it builds BASE_URL plus path plus parameters, hands the URL to the inherited
 * get with the caller's handler, and returns it.
 */
package com.solrino.app.reqclient;

import android.content.Context;
import android.text.TextUtils;

import com.asyncloopj.http.AsyncHttpResponseHandler;
import com.solrino.app.api.ApiRequestClient;
import com.solrino.app.common.AppConstant;
import com.solrino.app.common.AppPref;
import com.solrino.app.common.MyLog;

/**
 * 抢客网络请求
 * 
 */
public class GrabClient extends ApiRequestClient {

	private final static String TAG = "UserClient";

	public static final String GETCLIENT_URL = "/hoss-agent/hoss/agent/getClient.do?";
	public static final String ROBCLIENT_URL = "/hoss-agent/hoss/agent/robClient.do?";
	public static final String LATERPROCESS_URL = "/hoss-agent/hoss/agent/laterProcess.do?";

	/**
	 * 抢客首页
	 */
	public static String allIndexClient(Context mContext,
			AsyncHttpResponseHandler responseHandler) {
		// A null return tells the caller that no user id is stored and no request was made.
		String agentId = AppPref.getUserId(mContext);
		String httpUrl = "";
		if (TextUtils.isEmpty(agentId)) {
			MyLog.d(TAG, "还没有登陆用户");
			return null;
		} else {
			// housesId and isTopOne come from stored preferences and are appended as stored. For
			// example, the query becomes key=5&housesId=2&isTopOne=1.
			String housesId = AppPref.getHousesId(mContext);
			String istopone = AppPref.getIstopone(mContext);

			String param1 = "key=" + agentId;
			String param2 = "housesId=" + housesId;
			String param3 = "isTopOne=" + istopone;

			httpUrl = AppConstant.BASE_URL + GETCLIENT_URL + param1 + "&"
					+ param2 + "&" + param3;

			get(mContext, httpUrl, null, responseHandler);
			MyLog.d("首页" + httpUrl);
			return httpUrl;
		}
	}

	/**
	 * 抢客
	 */
	public static String robClient(Context mContext,
			AsyncHttpResponseHandler responseHandler, String followId) {
		String agentId = AppPref.getUserId(mContext);
		String httpUrl = "";
		if (TextUtils.isEmpty(agentId)) {
			MyLog.d(TAG, "还没有登陆用户");
			return null;
		} else {

			String param1 = "key=" + agentId;
			String param2 = "followId=" + followId;
			httpUrl = AppConstant.BASE_URL + ROBCLIENT_URL + param1 + "&"
					+ param2;

			get(mContext, httpUrl, null, responseHandler);
			MyLog.d("抢客" + httpUrl);
			return httpUrl;
		}
	}

	/**
	 * 稍后处理
	 */
	public static String laterProcessClient(Context mContext,
			AsyncHttpResponseHandler responseHandler, String followId) {
		String agentId = AppPref.getUserId(mContext);
		String httpUrl = "";
		if (TextUtils.isEmpty(agentId)) {
			MyLog.d(TAG, "还没有登陆用户");
			return null;
		} else {

			// Here agentId only gates the call; the URL carries just followId and no key.
			httpUrl = AppConstant.BASE_URL + LATERPROCESS_URL + "followId=" + followId;
			get(mContext, httpUrl, null, responseHandler);
			return httpUrl;
		}
	}

}
