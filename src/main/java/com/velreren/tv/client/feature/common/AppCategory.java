/*
 * Integer codes 1 to 3 for app categories: detail, collection and focus.
 */
package com.velreren.tv.client.feature.common;

public class AppCategory {
	/** 详情 */
	public static final int DETAIL = 1;
	/** 收藏*/
	public static final int COLLECTION = 2;
	/** 聚焦 */
	public static final int FOCUS = 3;
}
