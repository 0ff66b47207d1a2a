package com.norlelor.video.lib.share.sdk.player.data.carousel;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Callbacks for carousel results being added, removed or clicked.
 */
public abstract interface CarouselError
{
	public abstract void onItemAdded(CarouselResult result);

	public abstract void onItemRemoved(CarouselResult result);

	public abstract void onItemClicked(IVideo video, String extendsInfo, String testId);
}
