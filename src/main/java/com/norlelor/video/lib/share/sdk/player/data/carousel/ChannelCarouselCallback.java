package com.norlelor.video.lib.share.sdk.player.data.carousel;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Hears a carousel channel's data as a CarouselDataFetcher delivers it: first what it has cached,
 * then the fetched data, or the error.
 */
public interface ChannelCarouselCallback {
    void onCacheReady(CarouselResult data);

    void onDataReady(CarouselResult data);

    void onError(IVideo video, String errorType, String errorMessage);
}
