/*
 * Carries a video with two int values, headTime and tailTime, stored without range checks, so zero
 * or negative values pass through unchanged. It extends EventType and passes true for both of that
 * constructor's flags.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventType;

public final class OnHeadTailInfoEvent extends EventType
{
	private final IVideo video;

	private final int headTime;

	private final int tailTime;

	public OnHeadTailInfoEvent(IVideo video, int headTime, int tailTime)
	{
		super(true, true);
		this.video = video;
		this.headTime = headTime;
		this.tailTime = tailTime;
	}

	public int getHeadTime()
	{
		return headTime;
	}

	public int getTailTime()
	{
		return tailTime;
	}

	public IVideo getVideo()
	{
		return video;
	}
	
	@Override
	
    public String toString()
    {
		return "OnHeadTailInfoEvent";
    }
}
