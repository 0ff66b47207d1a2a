package com.norlelor.video.lib.share.sdk.player.data.carousel;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Callbacks of a carousel channel's program list load: the video ready, its program list ready, or the
 * load's error (code, message).
 */
public abstract interface CarouselData
{
	public abstract void onVideoReady(IVideo video);

	public abstract void onProgramListReady(IVideo video);

	public abstract void onException(IVideo video, String code, String message);
}
