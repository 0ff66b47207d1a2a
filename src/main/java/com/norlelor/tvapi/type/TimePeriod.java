/*
 * Maps each playable-time-period state to its integer code, 0 through 3 in declaration order, and
 * getValue returns that code.
 */
package com.norlelor.tvapi.type;

/**
 * 可播放时间片段（频道列表和频道专辑详情接口中，这个属性是单片的，如果是虚拟节目组必须取items[0]的isChargeTimePeriodExt,从Vplay视频信息接口中可以拿到<br/>
 * 0：不可播放<br/>
 * 1：无限制<br/>
 * 2：vip限时片段<br/>
 * 3：付费限时片段<br/>
 */
public enum TimePeriod {

	/**
	 * 0：不可播放
	 */
	INVALID(0),
	
	/**
	 * 1：无限制
	 */
	VALID(1),
	
	/**
	 * 2：vip限时片段
	 */
	LOCKED(2),
	
	/**
	 * 3：付费限时片段
	 */
	OVERDUE(3);
	
	private int value;
	
	private TimePeriod(int value) {
		
		this.value = value;
	}
	
	public final int getValue() {
		
		return value;
	}
}
