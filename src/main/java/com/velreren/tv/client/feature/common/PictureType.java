package com.velreren.tv.client.feature.common;

/**
 * 图片类型
 */
public class PictureType {

    /** 首页推荐--一般 */
    public static final int RECOMMEND_COMMON_RECT = 1;
    /** 首页推荐--一般，方图 */
    public static final int RECOMMEND_COMMON_SQUARE = 2;
    /** 首页推荐--碰撞 */
    public static final int RECOMMEND_EXTRUDE = 3;
    /** 首页推荐--自媒体、视频 */
    public static final int MEDIA_PIC = 4;
    /** 首页推荐--资源位 */
    public static final int RESOURCE_TYPE = 5;
    /** 专辑网格--专辑封面 */
    public static final int COVER_PIC = 6;
    /** 专辑网格--详情背景图 */
    public static final int ALBUM_PIC = 7;
}
