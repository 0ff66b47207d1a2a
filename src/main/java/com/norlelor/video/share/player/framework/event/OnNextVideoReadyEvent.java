/*
 * Carries one video and extends EventType, passing true for both of that constructor's flags.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventType;

public final class OnNextVideoReadyEvent extends EventType
{
	private final IVideo video;

	public OnNextVideoReadyEvent(IVideo video)
	{
		super(true, true);
		this.video = video;
		// Runs after the super call and field assignment, switching on the inherited no-delay
		// setting, as OnPlayerLoadingEvent also does.
		setNoDelay(true);
	}

	public IVideo getVideo()
	{
		return video;
	}
	
	@Override
	public String toString()
	{
		return "OnNextVideoReadyEvent{video=" + video + "}";
	}
}
