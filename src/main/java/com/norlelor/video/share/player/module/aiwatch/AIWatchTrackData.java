/*
 * Plain data holder for one history entry in the AI watch feature. AIWatchTrackRecord builds,
 * merges and serializes these entries.
 */
package com.norlelor.video.share.player.module.aiwatch;

import com.norlelor.tvapi.type.ContentType;

/**
 * ai智能点播track数据
 */
public class AIWatchTrackData {
    //影片id
    private long albumId;
    //影片内容类型
    private ContentType contentType;
    //服务器时间
    private long serverTime = 0L;
    //行为
    private int action;
    //影片的tvid
    private long tvId;
    //影片的播放时刻位置
    private long playTime = 0L;
    //影片的播放次数
    private int playCount = 0;

    public int getAction() {
        return this.action;
    }

    public long getAlbumId() {
        return this.albumId;
    }

    public ContentType getContentType() {
        return this.contentType;
    }

    public int getPlayCount() {
        return this.playCount;
    }

    public long getPlayTime() {
        return this.playTime;
    }

    public long getServerTime() {
        return this.serverTime;
    }

    public long getTvId() {
        return this.tvId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setTvId(long tvId) {
        this.tvId = tvId;
    }

    @Override
    public String toString() {
        return "AIWatchTrackData{mContentType=" + this.contentType + ", mAlbumId=" + this
                .albumId + ", mServerTime=" + this.serverTime + ", mAction=" + this.action
                + ", mTvId=" + this.tvId + ", mPlayTime=" + this.playTime + ", mPlayCount=" +
                this.playCount + "}";
    }

    public AIWatchTrackData() {

    }

    /**
     * playCount always starts at 0 here. AIWatchTrackRecord only increments it on the last stored
     * entry when action-64 records are merged into it.
     */
    public AIWatchTrackData(ContentType contentType, long albumId, long tvId, long playTime,
                            long serverTime, int action) {
        this.contentType = contentType;
        this.albumId = albumId;
        this.serverTime = serverTime;
        this.action = action;
        this.tvId = tvId;
        this.playTime = playTime;
        this.playCount = 0;
    }
}
