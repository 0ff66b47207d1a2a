package com.norlelor.sdk.player.carousel.cache;

import com.norlelor.data.carousel.CarouselInfo;
import com.norlelor.data.carousel.CarouselProgram;

import java.util.List;
import java.util.Map;

/**
 * What CarouselDataProvider keeps between fetches: the channel info, each channel's programs and
 * each channel's current programs. A getter answers null when it holds nothing.
 */
public interface ICarouselCache {
    CarouselInfo getCarouselInfo();

    void updateCarouselInfo(CarouselInfo carouselInfo);

    List<CarouselProgram> getProgramsOf(String channelId);

    void updateChannelPrograms(String channelId, List<CarouselProgram> programs);

    Map<String, List<CarouselProgram>> getCurrentProgramsOf(List<String> channels);

    void updateCurrentPrograms(Map<String, List<CarouselProgram>> programs);
}
