package com.norvabex.base.jni.cupid;

/**
 * 闪屏、贴片、插页为page slot，前情回顾、后情推荐为mid-roll slot，mark、通栏、画中画为overlay slot，角标、边侧、底弹为corner slot。
 */
public enum SlotType {
    // 未知
    SLOT_TYPE_UNKNOWN(-1),
    // 广告位类型，闪屏
    SLOT_TYPE_PAGE(0),
    // 广告位类型，贴片
    SLOT_TYPE_PRE_ROLL(1),
    // 广告位类型，不定时贴
    SLOT_TYPE_MID_ROLL(2),
    // 广告位类型，后贴片
    SLOT_TYPE_POST_ROLL(3),
    // 角标
    SLOT_TYPE_CORNER(4),
    // mark
    SLOT_TYPE_MARK(5),
    // 暂停
    SLOT_TYPE_PAUSE(6),
    // 工具条
    SLOT_TYPE_TOOLBAR(7),
    // 流量热点
    SLOT_TYPE_VIEWPOINT(8),
    // 覆盖
    SLOT_TYPE_OVERLAY(9),
    // 通栏
    SLOT_TYPE_COMMON_OVERLAY(10),
    // 画中画
    SLOT_TYPE_COMMON_OVERLAY_INNER(11),
    // 缓存banner
    SLOT_TYPE_CACHE_BANNER(12),
    // 全角标
    SLOT_TYPE_WHOLE_CORNER(13),
    // 弹幕
    SLOT_TYPE_BARRAGE(14),
    // 缩略图顶贴
    SLOT_TYPE_BRIEF_ROLL(15),
    // vast配置-直接介入视频流广告
    SLOT_TYPE_VIDEO_IN(16),
    // 广告盒子 资源位
    SLOT_TYPE_AD_CONTENT(17);


    private int value;

    SlotType(int value) {this.value = value;}

	/**
	 * Returns the native code, not the ordinal; for example SLOT_TYPE_PRE_ROLL gives 1 while its
	 * ordinal is 2.
	 */
	public int value() { return this.value; }
}
