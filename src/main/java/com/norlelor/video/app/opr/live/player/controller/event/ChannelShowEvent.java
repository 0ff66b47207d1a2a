/*
 * Immutable event carrying a single LiveChannelModel, stored as passed, including null, and
 * exposed through its only getter.
 */
package com.norlelor.video.app.opr.live.player.controller.event;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public class ChannelShowEvent {

    private final LiveChannelModel channelModel;

    public ChannelShowEvent(LiveChannelModel model) {
        this.channelModel = model;
    }

    public LiveChannelModel getChannelModel() {
        return channelModel;
    }
}
