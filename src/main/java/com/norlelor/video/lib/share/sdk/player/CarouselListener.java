/*
 * Receives the new TVChannelCarousel each time the carousel changes.
 */
package com.norlelor.video.lib.share.sdk.player;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;

public interface CarouselListener {
    void onCarouselChanged(TVChannelCarousel carousel);
}
