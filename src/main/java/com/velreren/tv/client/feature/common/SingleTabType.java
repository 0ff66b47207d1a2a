package com.velreren.tv.client.feature.common;

/**
 * Numbering differs from TabType, so the same tab carries a different code in each class.
 */
public class SingleTabType {
	/** 未知*/
	public static final int TAB_UNKNOWN = 0;
	/** VIP TAB*/
	public static final int TAB_VIP = 1;
	/** 电视剧*/
	public static final int TAB_EPISODE = 2;
	/** 电影*/
	public static final int TAB_FILM = 3;
	/** 少儿*/
	public static final int TAB_KIDS = 4;
	/** 综艺*/
	public static final int TAB_VARIETY = 5;
	/** 动漫*/
	public static final int TAB_CARTOON = 6;
}
