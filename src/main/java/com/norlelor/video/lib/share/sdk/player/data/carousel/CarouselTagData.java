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
	public void onTagLoaded(TVChannelCarouselTag tag, List<CarouselResult> carouselResultList);
	
	/**
	 * This callback is used to handle data refreshed for specified carousel tag
	 * */
	public void onTagUpdated(TVChannelCarouselTag tag, List<CarouselResult> carouselResultList);
	
	/**
	 * This callback is used to handle a clicked video
	 * @param video
	 * @param sid
	 * @param tag
	 * */
	public void onVideoClicked(IVideo video, String sid, String tag);
}
