package com.norlelor.video.app.opr.voice.model;

/**
 * Which mix of live, single video and playback results a voice search page shows.
 */
public enum VoiceSearchPageType {
    NONE,//无数据
    ONLY_VOD,//仅单视频
    LIVE_VOD,//直播+单视频
    VOD_PLAYBACK,//单视频+回看
    LIVE_VOD_PLAYBACK,//直播+单视频+回看
    ONLY_LIVE,//仅直播
    LIVE_PLAYBACK,//直播+回看
    ONLY_PLAYBACK,//仅回看
    ONLY_RECOMMEND,//推荐场景
    STAR_VOD,//明星专辑
    PROGRAMLIST//节目单
}
