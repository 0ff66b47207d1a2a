/*
 * Receives the results of carousel loading (a channel's data, a tag load with its error object, a
 * tag's detail) and holds a CarouselResult through a matching setter and getter.
 */
package com.norlelor.video.app.player.data.provider.carousel;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselData;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselError;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselResult;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselTagData;

public interface CarouselCallback {
    void onCarouselChannelLoaded(CarouselData carouselDatas, TVChannelCarousel carousel);

    void onCarouselTagLoaded(TVChannelCarousel channelCarousel, CarouselError carouselError);

    void onCarouselTagDetail(TVChannelCarouselTag tag, CarouselTagData carouselData);

    /**
     * Paired with getCarouselResult, so an implementer keeps the last result it was given and
     * hands it back.
     */
    void setCarouselResult(CarouselResult result);

    CarouselResult getCarouselResult();
}
