/*
 * Login reply. The first getData parses the raw data string with fastjson into UserData, which
 * wraps a UserObject and a prompt, and later calls return that cached result.
 */
package com.solrino.app.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 登录返回的用户信息
 */
public class UserInfoObj extends BaseObj {
	/**解析数据缓存*/
	private UserData userData;
	/**实际返回体data*/
	private String data;
	/**解析数据方式返回，data为空时返回null*/
	public UserData getData() {
		// Same lazy parse as ClientsDetailObj: null or empty data returns null, and a setData
		// after parsing leaves the cached result in place.
		if (userData == null && !TextUtils.isEmpty(this.data)) {
			userData = JSONObject.parseObject(this.data, UserData.class);
		}
		return userData;
	}
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 返回体：用户对象和提示语
	 */
	public static class UserData {
		/**用户对象*/
		public UserObject object;
		/**提示语*/
		public String details;

		public UserObject getObject() {
			return object;
		}
		public String getDetails() {
			return details;
		}
	}

	/**
	 * 经纪人信息
	 */
	public static class UserObject {
		/**用户ID*/
		public String id;
		/**经纪人ID*/
		public String agentId;
		/**姓名*/
		public String name;
		/**手机号*/
		public String phone;
		/**楼盘ID*/
		public String housesId;
		/**楼盘名称*/
		public String housesName;
		/**是否置顶销售*/
		public String isTopsales;
	}
}
