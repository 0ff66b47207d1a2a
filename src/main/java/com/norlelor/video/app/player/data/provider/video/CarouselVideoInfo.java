/*
 * Carousel data attached to a video: the channel, its program list, and the program now on air,
 * each readable and settable.
 */
package com.norlelor.video.app.player.data.provider.video;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

public interface CarouselVideoInfo {
    List<IVideo> getCarouseProgramList();

    TVChannelCarousel getCarouselChannel();

    Album getCurrentCarouselProgram();

    void setCarouseProgramList(List<IVideo> videos);

    void setCarouselChannel(TVChannelCarousel tVChannelCarousel);

    void setCurrentCarouselProgram(Album album);
}
