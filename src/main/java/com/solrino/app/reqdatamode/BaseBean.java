/*
 * Lets subclasses be Serializable. The fixed serialVersionUID applies to this class alone.
 */
package com.solrino.app.reqdatamode;

import java.io.Serializable;

/**
 * 可序列化数据基类（可作为Intent的extra传递）
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
