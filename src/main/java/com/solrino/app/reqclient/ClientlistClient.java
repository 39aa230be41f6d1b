/*
 * Builds GET request URLs for the agent's client follow-up endpoints. Each method joins
 * AppConstant.BASE_URL, a path ending in '?' and raw key=value pairs, then sends the URL through
 * the inherited get with no extra params and the caller's handler. Every method returns the full
 * URL. Some methods read the user id from AppPref to fill the key parameter. The two commit
 * methods send only when a network check passes.
 */
package com.solrino.app.reqclient;

import android.content.Context;

import com.asyncloopj.http.AsyncHttpResponseHandler;
import com.solrino.app.api.ApiRequestClient;
import com.solrino.app.common.AppConstant;
import com.solrino.app.common.AppPref;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.common.MyLog;

/**
 * 客户列表
 * 
 */
public class ClientlistClient extends ApiRequestClient {

	private final static String TAG = "UserClient";
	// 处理中的客户
	private static final String GET_MYPROCESSING_CLIENTS = "/hoss-agent/hoss/agent/getProcessingClients.do?";
	// 查看我的客户详情
	private static final String GET_MYCLIENTS_DETAIL = "/hoss-agent/hoss/agent/getClientDetail.do?";
	// 改变意向度
	private static final String CHAGE_CLIENTLEVEL = "/hoss-agent/hoss/agent/setClientIntention.do?";
	// 提交通话记录
	private static final String COMMIT_CALLING = "/hoss-agent/hoss/agent/commitCallingRecord.do?";
	// 获取锁定时间
	private static final String GET_AGENTCALLINGLOCKEXPIRETIME = "/hoss-agent/hoss/agent/getAgentCallingLockExpireTime.do?";
	// 提交预约时间
	private static final String COMMIT_APPOINTMENTTIME = "/hoss-agent/hoss/agent/setClientAppointmentTime.do?";
	// 提交意向度
	private static final String COMMIT_CALLINGRESULT = "/hoss-agent/hoss/agent/commitCallingResult.do?";

	/**
	 * 获取锁定到期时间
	 * */
	public static String getexpiretime(Context mContext,
			AsyncHttpResponseHandler responseHandler, String agentId) {
		// agentId is appended unencoded, so it must already be URL-safe. For example, agentId 12
		// gives BASE_URL + path + 'agentId=12'.
		String httpUrl = AppConstant.BASE_URL + GET_AGENTCALLINGLOCKEXPIRETIME + 
				"agentId=" + agentId;
		get(mContext, httpUrl, null, responseHandler);
		return httpUrl;
	}

	/**
	 * 获得所有的用户 （我的）
	 */
	public static String getAllClients(Context mContext,
			AsyncHttpResponseHandler responseHandler, String uid) {

		String httpUrl = AppConstant.BASE_URL + GET_MYPROCESSING_CLIENTS
				+ "key=" + uid;

		get(mContext, httpUrl, null, responseHandler);
		MyLog.d("获得所有的用户" + httpUrl);
		return httpUrl;
	}

	/**
	 * 
	 * 客户详情
	 * 
	 */
	public static String getClientDetail(Context mContext,
			AsyncHttpResponseHandler responseHandler, String followid) {
		// Here the key comes from the stored AppPref user id, unlike getAllClients, which takes
		// uid from its caller.
		String uid = AppPref.getUserId(mContext);
		String httpUrl = AppConstant.BASE_URL + GET_MYCLIENTS_DETAIL
				+ "followId=" + followid + "&key=" + uid;
		get(mContext, httpUrl, null, responseHandler);
		MyLog.d("客户详情" + httpUrl);
		return httpUrl;
	}

	/**
	 * 
	 * 改变客户意向度
	 * 
	 */
	public static String changeClientLevel(Context mContext,
			AsyncHttpResponseHandler responseHandler, String followid,
			String level) {
		String httpUrl = AppConstant.BASE_URL + CHAGE_CLIENTLEVEL + "followId="
				+ followid + "&intentionLevel=" + level;
		get(mContext, httpUrl, null, responseHandler);
		MyLog.d("改变客户意向" + httpUrl);
		return httpUrl;
	}

	/**
	 * 
	 * 提交通话记录
	 * 
	 */
	public static String commitCalling(Context mContext,
			AsyncHttpResponseHandler responseHandler, String followid,
			String clientphone, String duration, String startTime,
			String endTime) {
		// The query has six parameters in a fixed order: key from AppPref, then followId,
		// clientPhone, duration, startTime and endTime, each exactly as the caller formatted it.
		String uid = AppPref.getUserId(mContext);

		String httpUrl = AppConstant.BASE_URL + COMMIT_CALLING + "key=" + uid
				+ "&followId=" + followid + "&clientPhone=" + clientphone
				+ "&duration=" + duration + "&startTime=" + startTime
				+ "&endTime=" + endTime;
		get(mContext, httpUrl, null, responseHandler);
		return httpUrl;
	}

	/**
	 * 
	 * 提交预约时间
	 * 
	 */
	public static String commitAppointmentTime(Context mContext,
			AsyncHttpResponseHandler responseHandler, String followid,
			String appointmenttime) {

		String httpUrl = AppConstant.BASE_URL + COMMIT_APPOINTMENTTIME
				+ "followId=" + followid + "&appointmentTime=" + appointmenttime;
		// When the check fails, nothing is sent and the handler is never called. The URL is still
		// returned, so a non-null result does not mean a request went out.
		if (ApplicationUtils.isNetworkAvailable(mContext, true)) {
			get(mContext, httpUrl, null, responseHandler);
		}
		return httpUrl;
	}

	/**
	 * 
	 * 提交结果及意向
	 * 
	 */
	public static String commitLevel(Context mContext,
			AsyncHttpResponseHandler responseHandler, String followid,
			String result) {
		String httpUrl = AppConstant.BASE_URL + COMMIT_CALLINGRESULT
				+ "followId=" + followid + "&result=" + result;

		if (ApplicationUtils.isNetworkAvailable(mContext, true)) {
			get(mContext, httpUrl, null, responseHandler);
		}
		// This log line runs whether or not the request was sent.
		MyLog.d("提交抢客结果" + httpUrl);
		return httpUrl;
	}

}
