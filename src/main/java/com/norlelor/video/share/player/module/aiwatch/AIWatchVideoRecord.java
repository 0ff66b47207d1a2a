/*
 * Detached tvId and playback-position pair returned by AIWatchPlayRecord lookups. Changing it does
 * not change the stored record.
 */
package com.norlelor.video.share.player.module.aiwatch;

/**
 * 保存视频的tvid和播放时刻
 */
public class AIWatchVideoRecord {

    public long getPlayTime() {
        return this.playTime;
    }

    public long getTvId() {
        return this.tvId;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setTvId(long tvId) {
        this.tvId = tvId;
    }

    @Override
    public String toString() {
        return "AIWatchVideoRecord{" + this.tvId + ", " + this.playTime + "}";
    }


    private long tvId;
    private long playTime;
}
