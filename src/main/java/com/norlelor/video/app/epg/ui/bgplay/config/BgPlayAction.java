package com.norlelor.video.app.epg.ui.bgplay.config;

/**
 * Focus behaviours chosen by BgPlayConfig for tab switches and poster focus changes.
 */
public enum BgPlayAction {
    PLAY_ALL_VIDEOS,//遍历播放
    PLAY_CURRENT_VIDEO,//只播放当前海报
    SHOW_ALL_POSTERS,//展示所有海报
    STOP_PLAY //不播放
}
