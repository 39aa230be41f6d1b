/*
 * Carries the data part of an app update response as text and parses it on demand into a
 * ForceUpdateData bean with fastjson. setData stores the string. getData parses it on the first
 * call that finds non-empty text, caches the bean and returns the cache after that; it returns
 * null while nothing has been parsed.
 */
package com.solrino.app.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 强制更新APP
 */

public class ForceUpdateObj extends BaseObj {
	/**实际返回体data*/
	private String data;
	/**缓存数据对象*/
	private  ForceUpdateData forceUpdateData;
	/**服务端返回对象*/
	public ForceUpdateData getData(){
		// Malformed text is not caught here, so fastjson's exception reaches the caller and the
		// cache stays null. Once a bean is cached, new text from setData is not reparsed.
		if (forceUpdateData==null&&!TextUtils.isEmpty(this.data)) {
			forceUpdateData=JSONObject.parseObject(this.data, ForceUpdateData.class);
		}
		return forceUpdateData;
	}
	public void setData(String data) {
		this.data = data;
	}
	/**升级请求数据类*/
	public  static  class ForceUpdateData{
		/**版本号*/
		private String versionCode;
		/**是否强制升级*/
		private String isforce;
		/**是否需要升级*/
		private String needed;
		/**提示升级游标语*/
		private String updateMessage;
		/**升级下载地址*/
		private String uri;
		/**文件大小*/
		private String size;
		public String getVersionCode() {
			return versionCode;
		}
		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}
		public String getIsforce() {
			return isforce;
		}
		public void setIsforce(String isforce) {
			this.isforce = isforce;
		}
		public String getNeeded() {
			return needed;
		}
		public void setNeeded(String needed) {
			this.needed = needed;
		}
		public String getUpdateMessage() {
			return updateMessage;
		}
		public void setUpdateMessage(String updateMessage) {
			this.updateMessage = updateMessage;
		}
		public String getUri() {
			return uri;
		}
		public void setUri(String uri) {
			this.uri = uri;
		}
		public String getSize() {
			return size;
		}
		public void setSize(String size) {
			this.size = size;
		}
		@Override
		public String toString() {
			// versionCode is left out of this text, and the label says ForceUpdateObj although it
			// describes the inner bean.
			return "ForceUpdateObj [isforce=" + isforce + ", needed=" + needed
					+ ", updateMessage=" + updateMessage + ", uri=" + uri
					+ ", size=" + size + "]";
		}
		
		
	}
}
