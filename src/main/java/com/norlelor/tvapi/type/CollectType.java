/*
 * Pairs each collection kind with its integer code; SINGLE is 7 and SOURCE is 2.
 */
package com.norlelor.tvapi.type;

/**
 * 合集类型<br/>
 * 1：电视剧合集<br/>
 * 2：来源合集<br/>
 * 7：集合合集
 */
public enum CollectType {

	SERIES(1),
	
	SINGLE(7),
	
	SOURCE(2);
	
	private int value = 1;
	private CollectType(int value) {
		this.value = value;
	}
	
	public final int getValue() {
		return value;
	}
}
