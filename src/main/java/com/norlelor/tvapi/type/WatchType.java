package com.norlelor.tvapi.type;

/**
 * 会员模式<br/>
 * “MINUTE_TYPE”：分钟模式<br/>
 * “WHOLE_TYPE”：整量模式<br/>
 */
public enum WatchType {

	/**
	 * “MINUTE_TYPE”：分钟模式
	 */
	MINUTE_TYPE,
	
	/**
	 * “WHOLE_TYPE”：整量模式
	 */
	WHOLE_TYPE
}
