/*
 * Maps each video category to the fixed string key that getValue returns, such as "homepageNew"
 * for NEWEST.
 */
package com.norlelor.tvapi.type;

/**
 * 视频所在的分类<br/>
 */
public enum FunType {

	/**
	 * 首页最新视频
	 */
	NEWEST("homepageNew"),
	
	/**
	 * 首页最热视频
	 */
	HOTEST("homepageHot"),
	
	/**
	 * 我的电影
	 */
	MYMOVIE("myMovie");
	
	private String value;
	
	private FunType(String value) {
		
		this.value = value;
	}
	
	public final String getValue() {
		
		return value;
	}
}
