/*
 * Reports an int rate with a boolean for whether it is supported; the constructor takes rate
 * first, the reverse of the field order. toString prints both, as in
 * "OnPlayRateSupportedEvent{rate=2, supported=false}".
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.share.player.framework.EventType;

public final class OnPlayRateSupportedEvent extends EventType
{
	private final boolean supported;

	private final int rate;

	public OnPlayRateSupportedEvent(int rate, boolean supported)
	{
		super(true, true);
		this.supported = supported;
		this.rate = rate;
	}

	public int getRate()
	{
		return rate;
	}

	public boolean isSupported()
	{
		return supported;
	}
	
	@Override
	public String toString()
	{
		return "OnPlayRateSupportedEvent{rate=" + rate + ", supported=" + supported + "}";
	}
}
