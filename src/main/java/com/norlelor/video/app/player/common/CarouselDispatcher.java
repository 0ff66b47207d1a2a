package com.norlelor.video.app.player.common;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.lib.share.sdk.player.OnCarouselChangedListener;

import lib.base.common.core.ListenerGroup;

/**
 * Forwards each carousel change to every registered listener in order.
 */
public class CarouselDispatcher extends ListenerGroup<OnCarouselChangedListener> implements OnCarouselChangedListener {

    @Override
    public void onCarouselChanged(TVChannelCarousel carousel) {
        for (OnCarouselChangedListener l : getListeners()) {
            l.onCarouselChanged(carousel);
        }
    }
}
