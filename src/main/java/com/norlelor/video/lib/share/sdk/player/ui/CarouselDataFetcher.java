package com.norlelor.video.lib.share.sdk.player.ui;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.lib.share.sdk.player.data.carousel.ChannelCarouselCallback;

/**
 * Fetches a carousel channel's current and next programs for the player's tips.
 */
public interface CarouselDataFetcher {
    void fetchCarouselData(TVChannelCarousel channel, ChannelCarouselCallback callback);
}
