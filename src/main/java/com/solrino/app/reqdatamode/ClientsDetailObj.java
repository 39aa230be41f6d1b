/*
 * Client detail reply. setData keeps the raw JSON string, and getData parses it with fastjson into
 * ClientDetialData on the first call, then returns the cached object. The cache is only filled,
 * never cleared. A setData after a successful getData therefore does not change what getData
 * returns.
 */
package com.solrino.app.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 客户详情
 */
public class ClientsDetailObj extends BaseObj {
	/**解析数据缓存*/
	private ClientDetialData detialData;
	/**实际返回体data*/
	private String data;
	/**解析数据方式返回，data为空时返回null*/
	public ClientDetialData getData() {
		// Null or empty data skips parsing and returns null.
		if (detialData == null && !TextUtils.isEmpty(this.data)) {
			detialData = JSONObject.parseObject(this.data, ClientDetialData.class);
		}
		return detialData;
	}
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 客户详情数据
	 */
	public static class ClientDetialData {
		/**客户姓名*/
		public String clientName;
		/**客户电话*/
		public String clientPhone;
		/**类型 1手机端录入的，2微信端录入的*/
		public String clientType;
		/**意向等级 a/b/c*/
		public String clientLevel;
		/**预约到访时间（毫秒），"0"为没有预约*/
		public String appointmentDate;
		/**跟进日志，按时间先后*/
		public ArrayList<FollowUpLog> followUpLog;

		public String getClientName() {
			return clientName;
		}
		public String getClientPhone() {
			return clientPhone;
		}
		public String getClientType() {
			return clientType;
		}
		public String getClientLevel() {
			return clientLevel;
		}
		public String getAppointmentDate() {
			return appointmentDate;
		}
		public ArrayList<FollowUpLog> getFollowUpLog() {
			return followUpLog;
		}
	}

	/**
	 * 跟进日志
	 */
	public static class FollowUpLog {
		/**标题*/
		public String title;
		/**内容*/
		public String content;
		/**时间（毫秒）*/
		public String timestamp;

		public String getTitle() {
			return title;
		}
		public String getContent() {
			return content;
		}
		public String getTimestamp() {
			return timestamp;
		}
	}
}
