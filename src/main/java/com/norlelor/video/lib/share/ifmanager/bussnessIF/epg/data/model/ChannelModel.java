package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;

import java.io.Serializable;

/**
 * One carousel (live loop) channel of the home, as the TV API's carousel channel list gives it.
 */
public class ChannelModel implements Serializable {
    public final TVChannelCarousel channel;

    public ChannelModel(TVChannelCarousel channel) {
        this.channel = channel;
    }
}
