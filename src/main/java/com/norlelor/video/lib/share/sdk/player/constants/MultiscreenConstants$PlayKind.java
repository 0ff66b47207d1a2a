package com.norlelor.video.lib.share.sdk.player.constants;

/**
 * 类型: PLAY PAUSE STOP PREVIOUS NEXT MUTE VOLUME
 * PLAY : 播放
 * PAUSE ： 暂停
 * STOP ： 停止
 * PREVIOUS : 前一个
 * NEXT : 下一个
 * MUTE ： 静音
 * VOLUME : 音量
 */
public enum MultiscreenConstants$PlayKind
{
    /**
     * Stays in step with the labels in the doc comment above; add new kinds at the end to keep
     * existing ordinals.
     */
    PLAY, PAUSE, STOP, PREVIOUS, NEXT, MUTE, VOLUME
}
