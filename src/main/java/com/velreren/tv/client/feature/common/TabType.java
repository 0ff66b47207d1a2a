package com.velreren.tv.client.feature.common;

/**
 * Codes differ from SingleTabType, for example TAB_VIP is 3 here and 1 there, so never pass one
 * class's value where the other is expected.
 */
public class TabType {
	/** 未知*/
	public static final int TAB_UNKNOWN = 0;
	/** 轮播*/
	public static final int TAB_CAROUSEL = 1;
	/** 首页*/
	public static final int TAB_HOME = 2;
	/** VIP TAB*/
	public static final int TAB_VIP = 3;
	/** 动画屋*/
	public static final int TAB_ANIMATION_HOUSE = 4;
	/** 电视剧*/
	public static final int TAB_EPISODE = 5;
	/** 电影*/
	public static final int TAB_FILM = 6;
	/** 综艺*/
	public static final int TAB_VARIETY = 7;
	/** 少儿*/
	public static final int TAB_KIDS = 8;
	/** 动漫*/
	public static final int TAB_CARTOON = 9;
	/** 频道*/
	public static final int TAB_CHANNEL = 10;
}
