/*
 * Deferred task that, when run, posts an OnInteractVideoCreateEvent through the creating
 * consumer's player service, carrying the stored video and that consumer's interact type.
 */
package com.norlelor.video.app.player.core;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.event.OnInteractVideoCreateEvent;

class InteractiveVideoCreateRunnable implements Runnable {
    final InteractiveMediaConsumer mediaConsumer;
    final IVideo video;

    InteractiveVideoCreateRunnable(InteractiveMediaConsumer consumer, IVideo video) {
        this.mediaConsumer = consumer;
        this.video = video;
    }

    @Override
    public void run() {
        this.mediaConsumer.playerService.postEvent(new OnInteractVideoCreateEvent(this.video, this.mediaConsumer.interactType));
    }
}
