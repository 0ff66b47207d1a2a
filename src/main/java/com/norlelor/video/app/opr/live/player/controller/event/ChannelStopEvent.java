/*
 * Immutable event wrapping one LiveChannelModel that is fixed at construction; the getter returns
 * exactly the reference that was passed in.
 */
package com.norlelor.video.app.opr.live.player.controller.event;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public class ChannelStopEvent {

    private final LiveChannelModel channelModel;

    public ChannelStopEvent(LiveChannelModel model) {
        this.channelModel = model;
    }

    public LiveChannelModel getChannelModel() {
        return channelModel;
    }
}
