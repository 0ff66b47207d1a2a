/*
 * Wraps a player media through MediaProxy and adds the interactive state kept for one block: its
 * script play block, its media type, a link to the next InteractMedia and a holder for the origin
 * media. The second constructor lets several InteractMedia share one ValueHolder, so an origin
 * value set once is seen by all of them; the first constructor makes a fresh holder. The remaining
 * fields are plain flags that callers read and write.
 */
package com.norlelor.video.player.feature.interact.player;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.video.player.feature.interact.script.data.ISEPlayBlockInfo;
import com.norlelor.video.player.utils.MediaProxy;

public class InteractMedia extends MediaProxy {
    private ISEPlayBlockInfo mISEPlayBlock;
    /**
     * Links media into a singly linked chain; null ends the chain.
     */
    private InteractMedia mNextMedia;
    private final ValueHolder<IMedia> mOriginMedia;
    private boolean mNotifyOnPlayNext = true;
    /**
     * Volatile, so a change made on one thread is seen by reads on another thread without locking.
     */
    private volatile boolean mIsFullStateCycle = true;
    /**
     * Built from hashCode() at construction, so toString can tell instances apart in logs.
     */
    private final String TAG = "InteractMedia@" + Integer.toHexString(hashCode());
    private InteractMediaType mMediaType;

    InteractMedia(IMedia proxyMedia, IMedia originMedia, InteractMediaType type) {
        super(proxyMedia);
        this.mOriginMedia = new ValueHolder(originMedia);
        this.mMediaType = type;
    }

    /**
     * Shares the given holder instead of creating one, so media built from the same source see a
     * single origin value.
     */
    InteractMedia(IMedia proxyMedia, ValueHolder<IMedia> originMedia, InteractMediaType type) {
        super(proxyMedia);
        this.mOriginMedia = originMedia;
        this.mMediaType = type;
    }

    public InteractMediaType getInteractMediaType() {
        return this.mMediaType;
    }

    public void setInteractMediaType(InteractMediaType type) {
        this.mMediaType = type;
    }

    public boolean isNotifyOnPlayNext() {
        return this.mNotifyOnPlayNext;
    }

    public void setNotifyOnPlayNext(boolean notify) {
        this.mNotifyOnPlayNext = notify;
    }

    public ISEPlayBlockInfo getISEPlayBlock() {
        return this.mISEPlayBlock;
    }

    public void setISEPlayBlock(ISEPlayBlockInfo isePlayBlock) {
        this.mISEPlayBlock = isePlayBlock;
    }

    public ValueHolder<IMedia> getOriginMedia() {
        return this.mOriginMedia;
    }

    public boolean isFullStateCycle() {
        return this.mIsFullStateCycle;
    }

    public void setFullStateCycle(boolean fullStateCycle) {
        this.mIsFullStateCycle = fullStateCycle;
    }

    public void setNextMedia(InteractMedia media) {
        this.mNextMedia = media;
    }

    public InteractMedia getNextMedia() {
        return this.mNextMedia;
    }

    public String toString() {
        return this.TAG + "{ type=[" + this.mMediaType + " " + this.mIsFullStateCycle + "], media=" + getMedia() + "}";
    }
}
