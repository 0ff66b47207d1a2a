/*
 * Relays each carousel change to every CarouselListener in the group, so the whole group can be
 * passed wherever one listener is expected.
 */
package com.norlelor.video.app.player.common;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.lib.share.sdk.player.CarouselListener;

import base.dispatch.common.core.ListenerGroup;

public class CarouselDispatcher extends ListenerGroup<CarouselListener> implements CarouselListener {

    @Override
    public void onCarouselChanged(TVChannelCarousel carousel) {
        for (CarouselListener l : getListeners()) {
            l.onCarouselChanged(carousel);
        }
    }
}
