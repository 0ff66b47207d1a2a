/*
 * Holds one static factory method that returns a new BaseDetailJobWithId, typed as the carousel
 * history cache manager interface.
 */
package com.norlelor.video.app.epg.carousel;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel.ICarouselHistoryCacheManager;

public class CarouselHistoryCacheManagerCreater {
    public static ICarouselHistoryCacheManager create()
    {
        return new BaseDetailJobWithId();
    }
}
