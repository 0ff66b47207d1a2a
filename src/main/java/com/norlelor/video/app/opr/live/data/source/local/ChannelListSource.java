package com.norlelor.video.app.opr.live.data.source.local;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.util.List;

/**
 * A source of the channel list that needs no server (LocalChannelSource).
 */
public interface ChannelListSource {
    List<LiveChannelModel> getChannelList();
}
