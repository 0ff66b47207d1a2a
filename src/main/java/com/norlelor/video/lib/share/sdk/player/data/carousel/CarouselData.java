package com.norlelor.video.lib.share.sdk.player.data.carousel;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Callbacks for carousel videos being added, removed or acted on.
 */
public abstract interface CarouselData
{
	public abstract void onVideoAdded(IVideo video);

	public abstract void onVideoRemoved(IVideo video);

	public abstract void onVideoAction(IVideo video, String extendsInfo, String testId);
}
