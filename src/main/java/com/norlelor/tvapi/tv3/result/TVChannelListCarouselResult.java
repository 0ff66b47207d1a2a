package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;
import com.norlelor.tvapi.tv3.ApiResult;
import java.util.List;

/**
 * Carousel channels and their tags.
 */
public class TVChannelListCarouselResult extends ApiResult {
    public List<TVChannelCarousel> data;
    public List<TVChannelCarouselTag> tags;
    /** Version of the channel list. */
    public long t;
}
