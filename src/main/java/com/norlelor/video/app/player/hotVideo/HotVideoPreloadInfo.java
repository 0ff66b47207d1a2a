/*
 * Plain mutable holder for an album id, a video id and a play time, with no validation; unset
 * fields stay 0.
 */
package com.norlelor.video.app.player.hotVideo;

public class HotVideoPreloadInfo {
    private long mAlbumId;
    private int mPlayTime;
    private long mTvId;

    public long getTvId() {
        return this.mTvId;
    }

    public long getAlbumId() {
        return this.mAlbumId;
    }

    public int getPlayTime() {
        return this.mPlayTime;
    }

    public void setTvId(long tvId) {
        this.mTvId = tvId;
    }

    public void setAlbumId(long albumId) {
        this.mAlbumId = albumId;
    }

    public void setPlayTime(int playTime) {
        this.mPlayTime = playTime;
    }
}
