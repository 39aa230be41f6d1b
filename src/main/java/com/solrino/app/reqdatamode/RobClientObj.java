/*
 * Holds the data text of a grab-order response and parses it lazily with fastjson into a
 * RobClientData of four string fields. The result is cached after the first parse of non-empty
 * text.
 */
package com.solrino.app.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 抢单返回结果
 * 
 */

public class RobClientObj extends BaseObj {
	/**解析数据对象缓存*/
	private RobClientData robClientData;
	private String data;
	/**提供外部访问返回体按JSON解析*/
	public RobClientData getData(){
		// Returns null until setData supplies non-empty text. Parse errors are not caught, and
		// later text is ignored once a result is cached.
		if (robClientData==null&&!TextUtils.isEmpty(this.data)) {
			robClientData=JSONObject.parseObject(this.data, RobClientData.class);
		}
		return robClientData;
	}
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * 回传客户类
	 *
	 */
	public static class RobClientData{
		public String state;
		public String freezenTime;
		public String restTimes;
		public String comment;
		
		@Override
		public String toString() {
			// comment is not included in this text.
			return "RobClientData [state=" + state + ", freezenTime="
					+ freezenTime + ", restTimes=" + restTimes + "]";
		}
		
		
	}

}
