package com.norlelor.video.lib.share.sdk.player.data.carousel;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;

import java.util.List;

/*
 * This class is used to listen to CarouselTag data from TVApi
 */
public interface CarouselTagError 
{
	/**
	 * This callback is used to handle data loaded for specified carousel tag
	 * */
	public void onCarouselTagLoaded(TVChannelCarouselTag tag, List<TVChannelCarousel> carouselList);
}
