package com.velreren.tv.client.feature.common;

/**
 * 每日推荐有效的推荐类型
 */
public class RecommendationType {
	/** 资源碰撞*/
    public static final int EXTRUDE = 0;
	/** 专题 */
    public static final int SUBJECT = 1;
    /** 普通影视类*/
    public static final int COMMON = 2;

}
