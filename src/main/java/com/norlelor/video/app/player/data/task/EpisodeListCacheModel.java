/*
 * A mutable holder for one cached episode list: album id, the EPGData entries, a time and a total,
 * set and read by other classes of this package. Only the list getter and setter are synchronized.
 * The setter stores the caller's list reference, and the getter returns that same list, not a
 * copy.
 */
package com.norlelor.video.app.player.data.task;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class EpisodeListCacheModel {
    private String mAlbumId;
    private List<EPGData> mCacheEpisodeList = new CopyOnWriteArrayList();
    private long mTime;
    private int mTotal;

    public String getAlbumId() {
        return this.mAlbumId;
    }

    public synchronized List<EPGData> getCacheEpisodeList() {
        return this.mCacheEpisodeList;
    }

    public long getTime() {
        return this.mTime;
    }

    public int getTotal() {
        return this.mTotal;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }

    public synchronized void setCacheEpisodeList(List<EPGData> cacheEpisodeList) {
        this.mCacheEpisodeList = cacheEpisodeList;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Reads size() of whatever list was last set, so the logged size follows later changes
        // made through a shared reference.
        builder.append("EpisodeListCacheModel: album id=").append(this.mAlbumId).append(", time=").append(this.mTime).append(", total=").append(this.mTotal).append(", episode size=").append(this.mCacheEpisodeList.size());
        return builder.toString();
    }
}
