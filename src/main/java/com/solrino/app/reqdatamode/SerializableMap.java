/*
 * Carries a string-to-string map inside a BaseBean subclass with a fixed serialVersionUID. The
 * setter stores the map reference as given, and the getter returns that same reference.
 */
package com.solrino.app.reqdatamode;

import java.util.Map;

/**
 * 可序列化Map
 */
public class SerializableMap extends BaseBean {

	private static final long serialVersionUID = -4683361012354751544L;
	
	
	private Map<String, String> zongHuans;

	public Map<String, String> getZongHuans() {
		return zongHuans;
	}

	public void setZongHuans(Map<String, String> zongHuans) {
		this.zongHuans = zongHuans;
	}

}
