/*
 * Callback for program changes in AI watch, told the cause of each change. onProgramChange
 * receives only the cause; onProgramChanged also receives the video now playing.
 */
package com.norlelor.video.share.player.module.aiwatch;

import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;

public interface OnAIProgramChangeListener {

    void onProgramChange(Type type);

    void onProgramChanged(Type type, IAIWatchVideo currentPlayVideo);

    /**
     * Causes passed to both callbacks, covering user actions, automatic advance and no action.
     */
    public static enum Type {
        /** 用户换台 */
        USER_SWITCH_CHANNEL,
        /** 用户点击下个节目 */
        USER_PLAY_NEXT,
        /** 用户点击上个节目 */
        USER_PLAY_PREV,
        /** 自动播放下一个节目 */
        AUTO_PLAY_NEXT,
        /** 不喜欢 */
        DIS_LIKE,
        /** 无播放行为 */
        NO_ACTION,
        /** 节目组自动播放下一个 */
        ALBUM_AUTO_PLAY_NEXT,
    }

}
