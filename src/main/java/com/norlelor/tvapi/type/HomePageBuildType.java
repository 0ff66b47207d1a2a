/*
 * Maps each home page layout kind to its string code, "0" or "1", which getValue returns.
 */
package com.norlelor.tvapi.type;

/**
 * 获取首页布局接口对应的Key<br/>
 */
public enum HomePageBuildType {

	/**
	 * “0”：老的首页布局（java版本）
	 */
	JAVA("0"),
	
	/**
	 * “1”：返回新的首页布局（cocos2d版本）
	 */
	COCOS2D("1");
	
	private String value;
	
	private HomePageBuildType(String value) {
		
		this.value = value;
	}
	
	public final String getValue() {
		
		return value;
	}
}
