/*
 * Holds the raw JSON text of a response's data part and turns it on demand into a ClientGroup of
 * four client lists, each entry a ClientItem. setData stores the text. The first getData call that
 * finds non-empty text parses it with fastjson, caches the group in a field and returns it; later
 * calls return the cached group. Callers must call setData before getData; until then getData
 * returns null.
 */
package com.solrino.app.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 分类客户
 */

public class ClientsInfoObj extends BaseObj {
	/**解析数据缓存*/
	private ClientGroup clientGroup=null;
	/**实际返回体data*/
	private String data;
	/**解析数据方式返回*/
	public ClientGroup  getData(){
		// The parse is wrapped so that malformed text is printed and null is returned instead of
		// throwing. The cache stays null, so the next call tries the parse again.
		try {
			// Parsing happens only while the cache is empty. Once a group is cached, a later
			// setData with different text does not change what getData returns.
			if (clientGroup==null&&!TextUtils.isEmpty(this.data)) {
				clientGroup=JSONObject.parseObject(this.data, ClientGroup.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return clientGroup;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	/**
	 * This is the target type for fastjson. Each list starts empty, so a key missing from the JSON
	 * leaves an empty list rather than null.
	 */
	public static class ClientGroup{
		/** 待处理（手机和微信所录入的所有客户）*/
		public ArrayList<ClientItem>  waitForHandle=new ArrayList<ClientItem>();
		/** 有意向的（被客服编辑为意向的客户）*/
		public ArrayList<ClientItem>  intention=new ArrayList<ClientItem>();
		/** 团购中的（有意向的经过客服编辑后，变为团购中的）*/
		public ArrayList<ClientItem>  groupbuy=new ArrayList<ClientItem>();
		/** 已处理（交易完成后所有的客户）*/
		public ArrayList<ClientItem> handled=new ArrayList<ClientItem>();

		@Override
		public String toString() {
			// Appends the default Object.toString after the four lists, so the text also carries
			// the class name and identity hash.
			return "ClientGroup [waitForHandle=" + waitForHandle + ", intention="
					+ intention + ", groupbuy=" + groupbuy + ", handled="
					+ handled + ", getClass()=" + getClass() + ", hashCode()="
					+ hashCode() + ", toString()=" + super.toString() + "]";
		}
		
		
	}
	/**
	 * One client record, filled by name from the JSON. Every value is kept as a string, including
	 * counts such as days and dates such as dealDate, so callers must parse them before doing
	 * arithmetic or comparisons.
	 */
	public  static class  ClientItem{
		/**关注ID*/
		public String followId;
		/**客户姓名*/
		public String clientName; 
		/**客户状态*/
		public String clientState;
		/**最后备注详细*/
		public String lastComment;
		/**状态时间*/
		public String stateTime;
		/**客户等级星星数*/
		public String clientLevel;
		/**天数*/
		public String days;
		/**团购日期*/
		public String groupBuyDate;
		/**成交日期*/
		public String dealDate;
		/**电话号码*/
		public String clientPhone;
		/**类型 1手机端录入的，2微信端录入的*/
		public String clientType;
		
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
		public String getClientState() {
			return clientState;
		}
		public void setClientState(String clientState) {
			this.clientState = clientState;
		}
		public String getLastComment() {
			return lastComment;
		}
		public void setLastComment(String lastComment) {
			this.lastComment = lastComment;
		}
		public String getStateTime() {
			return stateTime;
		}
		public void setStateTime(String stateTime) {
			this.stateTime = stateTime;
		}
		public String getClientLevel() {
			return clientLevel;
		}
		public void setClientLevel(String clientLevel) {
			this.clientLevel = clientLevel;
		}
		public String getDays() {
			return days;
		}
		public void setDays(String days) {
			this.days = days;
		}
		public String getGroupBuyDate() {
			return groupBuyDate;
		}
		public void setGroupBuyDate(String groupBuyDate) {
			this.groupBuyDate = groupBuyDate;
		}
		public String getDealDate() {
			return dealDate;
		}
		public void setDealDate(String dealDate) {
			this.dealDate = dealDate;
		}
		public String getClientPhone() {
			return clientPhone;
		}
		public void setClientPhone(String clientPhone) {
			this.clientPhone = clientPhone;
		}

		@Override
		public String toString() {
			// clientType is not part of this text even though it is a field.
			return "ClientItem [followId=" + followId + ", clientName="
					+ clientName + ", clientState=" + clientState
					+ ", lastComment=" + lastComment + ", stateTime="
					+ stateTime + ", clientLevel=" + clientLevel + ", days="
					+ days + ", groupBuyDate=" + groupBuyDate + ", dealDate="
					+ dealDate + ", clientPhone=" + clientPhone
					+ ", getClass()=" + getClass() + ", hashCode()="
					+ hashCode() + ", toString()=" + super.toString() + "]";
		}
		
	
		
	}
}
