/*
 * Lists the corner levels. fromName matches a constant by its exact name and throws
 * IllegalArgumentException for an unknown name, and getAll returns an array copy.
 */
package com.norlelor.corner;

public enum CornerLevel {
    ImportantVideo, // 重要视频
    OtherVideo, // 其他视频
    SingleStage, // 单制
    SingleSet, // 单集
    Album, // 专辑
    Source,
    Live, // 直播
    PlayList, // 合集
    Default, // 默认
    ;

    public static CornerLevel fromName(String name) {
        return CornerLevel.valueOf(CornerLevel.class, name);
    }

    public static CornerLevel[] getAll() {
        return CornerLevel.values().clone();
    }
}
