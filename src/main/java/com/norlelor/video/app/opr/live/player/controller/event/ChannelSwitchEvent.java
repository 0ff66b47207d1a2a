/*
 * Immutable event holding one LiveChannelModel, assigned once in the constructor with no
 * validation and read back through getChannelModel.
 */
package com.norlelor.video.app.opr.live.player.controller.event;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public class ChannelSwitchEvent {

    private final LiveChannelModel channelModel;

    public ChannelSwitchEvent(LiveChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public LiveChannelModel getChannelModel() {
        return channelModel;
    }
}
