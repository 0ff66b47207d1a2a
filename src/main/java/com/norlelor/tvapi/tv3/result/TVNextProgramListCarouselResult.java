package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv2.model.TVNextProgramCarousel;
import com.norlelor.tvapi.tv3.ApiResult;
import java.util.List;

/**
 * Current and next programs of carousel channels.
 */
public class TVNextProgramListCarouselResult extends ApiResult {
    public List<TVNextProgramCarousel> data;
}
