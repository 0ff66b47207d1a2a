/*
 * Immutable event holding one LiveChannelModel, set by the constructor without a null check and
 * returned unchanged by getChannelModel.
 */
package com.norlelor.video.app.opr.live.player.controller.event;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public class ChannelPlayEvent {

    private final LiveChannelModel channelModel;

    public ChannelPlayEvent(LiveChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public LiveChannelModel getChannelModel() {
        return channelModel;
    }
}
