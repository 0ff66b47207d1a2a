package com.norlelor.video.lib.share.sdk.player.ui;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselData;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselError;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselTagData;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselTagError;

/**
 * What the carousel's channel list view is told of its channel requests: a tag's channels or a
 * channel's programs loaded, or the request failed (the channel list overlay hands each on to the
 * carousel video provider).
 */
public interface ChannelCarouselCallback {
    void onCarouselTagLoaded(TVChannelCarouselTag tag, CarouselTagData data);

    void onCarouselLoaded(TVChannelCarousel carousel, CarouselData data);

    void onCarouselTagFailed(TVChannelCarouselTag tag, CarouselTagError error);

    void onCarouselFailed(TVChannelCarousel carousel, CarouselError error);
}
