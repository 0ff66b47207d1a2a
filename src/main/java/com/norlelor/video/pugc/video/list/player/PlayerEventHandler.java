/*
 * Combines player-state, special-event and progress-percent listening in one abstract handler;
 * subclasses implement onVideoChanged, which receives each onPercentReached call.
 */
package com.norlelor.video.pugc.video.list.player;

import com.norlelor.video.lib.share.sdk.event.PlayProgressEventListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.pugc.play.PUGCPlayerStateListener;

abstract class PlayerEventHandler extends PUGCPlayerStateListener implements SpecialEventSender, PlayProgressEventListener {
    /**
     * Fixed at construction; PUGCVideoPlayControl's callback registers this handler with the
     * player generator at this interval.
     */
    public final int percentInterval;

    public PlayerEventHandler(int interval) {
        this.percentInterval = interval;
    }

    /** The video at index reached the percent interval (the page's onVideoChanged hook). */
    public abstract void onVideoChanged(int index, IVideo video);

    @Override
    public void onPercentReached(int percent, IVideo video) {
        onVideoChanged(percent, video);
    }
}
