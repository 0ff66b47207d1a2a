package com.norlelor.tvapi.type;

/**
 * 专辑接口<br/>
 * 频道类型<br/>
 * 取值如下：<br/>
 * 0：真实频道（默认）<br/>
 * 1：专题频道<br/>
 * 2：虚拟频道<br/>
 * 3：功能频道<br/>
 */
public enum ChannelType {

	/**
	 * 0：真实频道（默认）
	 */
	REAL_CHANNEL(0),
	
	/**
	 * 1：专题频道
	 */
	TOPIC_CHANNEL(1),
	
	/**
	 * 2：虚拟频道
	 */
	VIRTUAL_CHANNEL(2),
	
	/**
	 * 3：功能频道
	 */
	FUNCTION_CHANNEL(3);
	
	
	/**
	 * Numeric code used by the album interface. 0 is the default real channel.
	 */
	private int value;
	
	private ChannelType(int value) {
		
		this.value = value;
	}
	
	public final int getValue() {
		
		return value;
	}
}
