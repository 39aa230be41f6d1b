/*
 * Common status and detail of a server reply, which subclasses extend with a data field. isOK
 * compares from the constant's side, so a null status yields false rather than a
 * NullPointerException.
 */
package com.solrino.app.reqdatamode;

import com.solrino.app.common.AppConstant;

/**
 * 服务端返回基类：status（"1"成功，"0"失败）和 detail
 */
public class BaseObj {
	/**返回状态*/
	private String status;
	/**返回说明*/
	private String detail;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	/**状态为AppConstant.RIGHT_CODE时为成功*/
	public boolean isOK() {
		return AppConstant.RIGHT_CODE.equals(status);
	}
}
