package com.norlelor.video.lib.share.sdk.player.data.carousel;

import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

/**
 * This class is used to listen to CarouselTag data from TVApi
 * */
public interface CarouselTagData 
{
	/**
	 * This callback is used to handle data loaded for all carousel tags
	 * */
	public void onChannelDetailReady(TVChannelCarouselTag tag, List<CarouselResult> carouselResultList);
	
	/**
	 * This callback is used to handle the cached data of the specified carousel tag
	 * */
	public void onCachedChannelDetailReady(TVChannelCarouselTag tag, List<CarouselResult> carouselResultList);
	
	/**
	 * This callback is used to handle a failed load
	 * @param video
	 * @param code
	 * @param message
	 * */
	public void onException(IVideo video, String code, String message);
}
