package com.norlelor.corner;

public enum CornerType {
    VIP, // 会员角标
    DUBO, // 独播
    LIVE, // 直播
    PLAYLIST, // 组合
    SCORE, // 评分
    MM_DD, // mm:dd
    XXS_SET, // 单集
    X_SET, // 多集
    INTERACTION, // 互动
    ZHUIJU, // 追剧
    TOPLOCK, // 点播权益
    STAR_DIAMOND, // 星钻
    ;

    /**
     * Throws IllegalArgumentException for an unknown name and NullPointerException for null.
     */
    public static CornerType fromName(String name) {
        return CornerType.valueOf(CornerType.class, name);
    }

    /**
     * Returns a fresh array each call; order follows declaration order.
     */
    public static CornerType[] getAll() {
        return CornerType.values().clone();
    }
}
