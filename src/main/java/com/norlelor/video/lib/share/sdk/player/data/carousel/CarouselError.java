package com.norlelor.video.lib.share.sdk.player.data.carousel;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Callbacks of a carousel channel's current and next programs load: the channel detail, the current
 * program, or the load's error (code, message).
 */
public abstract interface CarouselError
{
	public abstract void onChannelDetailReady(CarouselResult result);

	public abstract void onCurrentProgramReady(CarouselResult result);

	public abstract void onException(IVideo video, String code, String message);
}
