package com.norlelor.video.lib.share.sdk.player.constants;

// seekTime 对应的字段类型

public enum MultiscreenConstants$SeekTimeKind
{
    // 绝对时间
    ABSOLUTE_TIME, ABSOLUTE_COUNT,// 绝对个数
    /**
     * The ABSOLUTE pair and the RELATIVE pair each split into time and count, so a seek value
     * means nothing without its kind.
     */
    RELATIVE_TIME, RELATIVE_COUNT
}
