/*
 * A VideoItem that records whether its extra info has been fetched and holds callbacks waiting for
 * that fetch. setCompleted, with either value, calls every queued callback once and then empties
 * the queue. The live type is kept in this object, while the live channel id is written into the
 * wrapped Album.
 */
package com.norlelor.video.app.player.feature.sdkprovider;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.provider.video.VideoItem;

import java.util.HashSet;
import java.util.Set;

public class SdkVideoItem extends VideoItem {
    private boolean isCompleted;
    private boolean isCompleting;
    private int mLiveType;
    /**
     * This is a HashSet, so the same listener added twice is called once. Listeners added after a
     * notification wait for the next setCompleted call.
     */
    private Set<VideoInfoCallback> mOnVideoCompletionListeners;

    public SdkVideoItem(Album album) {
        super(album);

        this.mLiveType = 0;
        this.mOnVideoCompletionListeners = new HashSet();
    }

    private void notifyVideoCompleted() {
        for (VideoInfoCallback listener : this.mOnVideoCompletionListeners) {
            listener.onVideoCompleted(this);
        }
        this.mOnVideoCompletionListeners.clear();
    }

    public void addOnVideoCompletedListener(VideoInfoCallback listener) {
        if (listener == null) {
            return;
        }
        this.mOnVideoCompletionListeners.add(listener);
    }

    @Override
    public int getLiveType() {
        return this.mLiveType;
    }

    public boolean isCompleted() {
        return this.isCompleted;
    }

    public boolean isCompleting() {
        return this.isCompleting;
    }

    /**
     * Notifies even when passed false, so waiting callers are released after a failed fetch.
     * isCompleted stays false in that case, so a later completeVideoInfo fetches again.
     */
    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
        notifyVideoCompleted();
    }

    public void setCompleting(boolean isCompleting) {
        this.isCompleting = isCompleting;
    }

    @Override
    public void setLiveChannelId(String live_channelId) {
        getAlbum().live_channelId = live_channelId;
    }

    @Override
    public void setLiveType(int liveType) {
        this.mLiveType = liveType;
    }
}
