/*
 * Wraps the data part of a first-load or page-refresh response and parses it lazily into one
 * ClientdataInfo record: a client's identity plus grab counters, top-client state and priority
 * settings. setData stores the raw JSON text. getData parses it with fastjson the first time it
 * finds non-empty text and keeps the result for later calls. Before any successful parse, getData
 * returns null.
 */
package com.solrino.app.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 首次或页面更新回执
 * 
 */
public class IndexClientObj extends BaseObj {
	
	/** 解析对象缓存*/
	private ClientdataInfo clientdataInfo=null;
	/**实际返回体data*/
	private String data;
	/**自动转换返回体*/
	public ClientdataInfo getData() {
		// The text is checked before the cache. Once a record is cached, getData keeps returning
		// it after setData with new text, and even after setData with empty text. Parse errors are
		// not caught here.
		if (!TextUtils.isEmpty(this.data)) {
			if (clientdataInfo==null) {
				clientdataInfo=JSONObject.parseObject(this.data, ClientdataInfo.class);
			}
		}
		return clientdataInfo;
	}
	
	public void setData(String data) {
		this.data = data;
	}


	/**
	 * 首次或页面更新回执中客户数据对象
	 *
	 */
	public static class ClientdataInfo{
		/**客户表关注ID*/
		public String  followId;
		/**客户姓名*/
		public String  clientName;
		/**客户手机号码*/
		public String  clientPhone;
		
		/**客户类型 1-手机客户，2微信客户*/
		public String clientType;
		/**失败次数*/	
		public String  robTimes;
		/**客户金额*/
		public String  clientAmount;
		/**最大失败次数*/
		public String  maxTimes;
		/**	1：表示置顶客户现在轮到你抢，2表示不是，或者没有和置顶客户*/
		public String  isTopOne;
		/**对该置顶客户抢单的剩余时间*/
		public String  topRestTime;
	   /**待抢的客户，还剩余多少个*/
		public String  waitForHandle;
		/**
		 * 1-优先首信息,2-优先有备注客户,3-优先微信，4-优先手机，
		 * */
		public String  isPriorClient;
		/**
		 * 优先抢单时间
		 * */
		public String  priorTime;
		
		/**
		 * Every field, including counts such as robTimes, maxTimes and waitForHandle and times
		 * such as topRestTime, is a string, so callers parse them before comparing or counting.
		 */
		public String getClientType() {
			return clientType;
		}
		public void setClientType(String clientType) {
			this.clientType = clientType;
		}
		public String getFollowId() {
			return followId;
		}
		public void setFollowId(String followId) {
			this.followId = followId;
		}
		public String getClientName() {
			return clientName;
		}
		public void setClientName(String clientName) {
			this.clientName = clientName;
		}
		public String getClientPhone() {
			return clientPhone;
		}
		public void setClientPhone(String clientPhone) {
			this.clientPhone = clientPhone;
		}
		public String getRobTimes() {
			return robTimes;
		}
		public void setRobTimes(String robTimes) {
			this.robTimes = robTimes;
		}
		public String getClientAmount() {
			return clientAmount;
		}
		public void setClientAmount(String clientAmount) {
			this.clientAmount = clientAmount;
		}
		public String getMaxTimes() {
			return maxTimes;
		}
		public void setMaxTimes(String maxTimes) {
			this.maxTimes = maxTimes;
		}
		public String getIsTopOne() {
			return isTopOne;
		}
		public void setIsTopOne(String isTopOne) {
			this.isTopOne = isTopOne;
		}
		public String getTopRestTime() {
			return topRestTime;
		}
		public void setTopRestTime(String topRestTime) {
			this.topRestTime = topRestTime;
		}
		public String getWaitForHandle() {
			return waitForHandle;
		}
		public void setWaitForHandle(String waitForHandle) {
			this.waitForHandle = waitForHandle;
		}
		public String getIsPriorClient() {
			return isPriorClient;
		}
		public void setIsPriorClient(String isPriorClient) {
			this.isPriorClient = isPriorClient;
		}
		public String getPriorTime() {
			return priorTime;
		}
		public void setPriorTime(String priorTime) {
			this.priorTime = priorTime;
		}
		@Override
		public String toString() {
			// Lists every field of the record, with clientType placed last.
			return "ClientdataInfo [followId=" + followId + ", clientName="
					+ clientName + ", clientPhone=" + clientPhone
					+ ", robTimes=" + robTimes + ", clientAmount="
					+ clientAmount + ", maxTimes=" + maxTimes + ", isTopOne="
					+ isTopOne + ", topRestTime=" + topRestTime
					+ ", waitForHandle=" + waitForHandle + ", isPriorClient="
					+ isPriorClient + ", priorTime=" + priorTime
					+ ", clientType=" + clientType + "]";
		}
		
		
	}

}
