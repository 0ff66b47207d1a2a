/*
 * Wraps another DataConsumer so each media it receives is passed on to that consumer as an IVideo,
 * and an interactive-video-created event with the stored interact type is then scheduled through
 * the player service's handler.
 */
package com.norlelor.video.app.player.core;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

class InteractiveMediaConsumer implements DataConsumer<IMedia> {
    final DataConsumer consumer;
    final int interactType;
    final PlayerService playerService;

    InteractiveMediaConsumer(PlayerService service, DataConsumer consumer, int interactType) {
        this.playerService = service;
        this.consumer = consumer;
        this.interactType = interactType;
    }

    @Override
    public void acceptData(IMedia media) {
        LogUtils.i(this.playerService.logTag, "createInteractiveMedia acceptData video=", media);
        // The cast throws ClassCastException if the media is not an IVideo, and then neither step
        // below runs.
        IVideo video = (IVideo) media;
        this.consumer.acceptData(video);
        this.playerService.handler.post(new InteractiveVideoCreateRunnable(this, video));
    }
}
