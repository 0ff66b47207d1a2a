/*
 * Adds a channel carousel to the inherited play parameters; its setter returns this so calls can
 * be chained.
 */
package com.norlelor.video.lib.share.common.model.player;

import com.norlelor.tvapi.vrs.model.ChannelCarousel;

public class CarouselPlayParamBuilder extends AbsPlayParamBuilder {
    public ChannelCarousel mChannelCarousel;

    public CarouselPlayParamBuilder setChannel(ChannelCarousel channel) {
        this.mChannelCarousel = channel;
        return this;
    }
}
