/*
 * Holds one watched item: content type, album id, tvId and playback position.
 */
package com.norlelor.video.share.player.module.aiwatch;

import com.norlelor.tvapi.type.ContentType;

/**
 * 存储某部影片的影片id、类型、播放的tvId以及播放的时刻点
 */
public class AIWatchPlayData {
    /**
     * Only playTime and tvId have setters, so contentType and albumId stay as constructed.
     * AIWatchPlayRecord.addVideoRecord relies on this when it updates an existing entry in place.
     */
    private long playTime;
    private ContentType contentType;
    private long albumId;
    private long tvId;

    public long getAlbumId() {
        return albumId;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public long getPlayTime() {
        return playTime;
    }

    public long getTvId() {
        return tvId;
    }

    public void setPlayTime(long playtime) {
        playTime = playtime;
    }

    public void setTvId(long tvid) {
        tvId = tvid;
    }

    @Override
    public String toString() {
        return "AIWatchPlayData{" + "albumId=" + albumId + ", tvId=" + tvId + ", playtime=" +
                playTime + ", " +
                "contentType=" + contentType + "}";
    }


    /**
     * Leaves contentType null and every number zero.
     */
    public AIWatchPlayData() {
    }

    public AIWatchPlayData(ContentType contentType, long albumid, long tvid, long playtime) {
        this.contentType = contentType;
        this.albumId = albumid;
        this.tvId = tvid;
        this.playTime = playtime;
    }

}
