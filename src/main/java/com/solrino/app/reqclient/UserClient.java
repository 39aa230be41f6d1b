/*
 * Sends the account requests: update check, login, password reset and change, and verify-code send
 * and check. Each method builds a GET URL from a path and query pairs, passes it to the inherited
 * get with the caller's handler, and returns the URL. Login names and passwords go through encode,
 * while phone numbers and codes are appended raw. The update check uses its own full URL instead
 * of AppConstant.BASE_URL.
 */
package com.solrino.app.reqclient;

import android.content.Context;
import android.text.TextUtils;

import com.asyncloopj.http.AsyncHttpResponseHandler;
import com.solrino.app.api.ApiRequestClient;
import com.solrino.app.common.AppConstant;
import com.solrino.app.common.MyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户网络请求
 * 
 */
public class UserClient extends ApiRequestClient {

	private final static String TAG = "UserClient";
	// 强制更新
	private static final String FORCEUPDATE = "http://update-service.example:83/hoss-society/app4/app/update/getReleaseInfo.do?";
	// 登陆
	private static final String LOGIN_URL = "/hoss-agent/hoss/agent/login.do?";
	// 修改密码
	private static final String UPDATE_PSW = "/hoss-agent/hoss/agent/modifyPassword.do?";
	// 重置密码
	private static final String RESET_PSW = "/hoss-agent/hoss/agent/resetPassword.do?";
	// 发送验证码
	private static final String SENDVERIFYCODE = "/hoss-agent/hoss/agent/sendVerifyCode.do?";
	// 判断验证码是否正确
	private static final String JUDGEVERIFYCODE = "/hoss-agent/hoss/agent/authVerifyCode.do?";

	/**
	 * 强制更新
	 * 
	 * */
	public static String forceUpdate(Context mContext,
			AsyncHttpResponseHandler responseHandler, String domain,
			String versionCode, String os) {

		// domain, versionCode and os are appended unencoded, in that order, after the fixed update
		// URL.
		String httpUrl = FORCEUPDATE + "domain=" + domain + "&" + "versionCode="
				+ versionCode + "&" + "os=" + os;

		get(mContext, httpUrl, null, responseHandler);
		return httpUrl;
	}

	/**
	 * 
	 * 登陆请求
	 * 
	 */
	public static String loginFromServer(Context mContext,
			AsyncHttpResponseHandler responseHandler, String loginName,
			String password) {
		String httpUrl = "";
		// An empty name or an empty password returns null before any URL is built, so nothing is
		// sent.
		if (TextUtils.isEmpty(loginName)) {

			return null;
		} else if (TextUtils.isEmpty(password)) {

			return null;
		}
		{
			// This is reached only when both name and password are non-empty. The braces around it
			// form a plain block, not part of the else chain.
			httpUrl = AppConstant.BASE_URL + LOGIN_URL + "userName=" + encode(loginName)
					+ "&" + "userPassword=" + encode(password);
			get(mContext, httpUrl, null, responseHandler);
			// 日志中不输出密码
			MyLog.d(AppConstant.BASE_URL + LOGIN_URL + "userName=" + loginName + "登陆");
			return httpUrl;
		}

	}

	/**
	 * 忘记密码
	 */
	public static String forgetFromServer(Context mContext,
			AsyncHttpResponseHandler responseHandler, String loginName,
			String password) {
		// Uses the same checks, the same login path and the same parameters as loginFromServer,
		// but logs nothing.
		String httpUrl = "";
		if (TextUtils.isEmpty(loginName)) {
			return null;
		} else if (TextUtils.isEmpty(password)) {
			return null;
		}
		{
			httpUrl = AppConstant.BASE_URL + LOGIN_URL + "userName=" + encode(loginName)
					+ "&" + "userPassword=" + encode(password);
			get(mContext, httpUrl, null, responseHandler);
			return httpUrl;
		}
	}

	/**
	 * 重置密码
	 */
	public static String resetPassword(Context mContext,
			AsyncHttpResponseHandler responseHandler, String agentPhone,
			String verifycode, String newpassword) {
		// Only newPassword is encoded, while agentPhone and verifycode go in raw. For example, the
		// password 'a b&c' is sent as 'a+b%26c'.
		String httpUrl = AppConstant.BASE_URL + RESET_PSW + "agentPhone="
				+ agentPhone + "&verifyCode=" + verifycode + "&newPassword="
				+ encode(newpassword);
		get(mContext, httpUrl, null, responseHandler);
		return httpUrl;
	}

	/**
	 * 修改密码
	 * */
	public static String updatePsw(Context mContext,
			AsyncHttpResponseHandler responseHandler, String uid,
			String agentPhone, String verifycode, String newpassword,
			String repassword) {
		// Here the key comes from the caller. Both password fields are encoded separately and
		// sent, and no comparison between them is made here.
		String httpUrl = AppConstant.BASE_URL + UPDATE_PSW + "key=" + uid
				+ "&agentPhone=" + agentPhone + "&verifyCode=" + verifycode
				+ "&newPassword=" + encode(newpassword) + "&rePassword=" + encode(repassword);

		get(mContext, httpUrl, null, responseHandler);
		return httpUrl;
	}

	/**
	 * 发送验证码
	 * */
	public static String sendVerifyCode(Context mContext,
			AsyncHttpResponseHandler responseHandler, String agentPhone) {

		String httpUrl = AppConstant.BASE_URL + SENDVERIFYCODE + "agentPhone="
				+ agentPhone;
		get(mContext, httpUrl, null, responseHandler);
		return httpUrl;
	}

	/**
	 * 判断验证码
	 * */
	public static String judgeVerifyCode(Context mContext,
			AsyncHttpResponseHandler responseHandler, String agentPhone,
			String verifyCode) {

		String httpUrl = AppConstant.BASE_URL + JUDGEVERIFYCODE + "agentPhone="
				+ agentPhone + "&verifyCode=" + verifyCode;
		get(mContext, httpUrl, null, responseHandler);
		return httpUrl;
	}

	/**
	 * 查询参数按UTF-8编码,名字和密码中的特殊字符(&、#、空格)不会破坏请求
	 * */
	private static String encode(String value) {
		// Java always supports UTF-8, so this catch is not expected to run. It rethrows unchecked
		// so callers need not declare the checked exception.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
