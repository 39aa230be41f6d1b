/*
 * Adds a raw data string to BaseObj's status and detail. It is returned as stored and never
 * parsed.
 */
package com.solrino.app.reqdatamode;

/**
 * data为字符串的返回体（如锁定时间毫秒数）
 */
public class BaseStringObj extends BaseObj {
	/**实际返回体data*/
	private String data;

	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
