package com.norlelor.data.carousel;

import java.util.List;
import java.util.Map;

/**
 * Carousel (round-the-clock) channels and their programs, as the player SDK provides them.
 */
public interface ICarouselDataProvider {
    void getCarouselChannelInfo(OnCarouselDataListener<CarouselInfo> listener);

    void getCarouselProgramsOf(String channelId, OnCarouselDataListener<List<CarouselProgram>> listener);

    void getCurrentProgramsOf(List<String> channels, OnCarouselDataListener<Map<String, List<CarouselProgram>>> listener);
}
