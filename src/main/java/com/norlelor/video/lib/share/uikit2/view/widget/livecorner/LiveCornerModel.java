/*
 * Plain holder pairing a live playing type with an end time, printable through toString.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.livecorner;

import com.norlelor.tvapi.type.LivePlayingType;

public class LiveCornerModel
{
	public LivePlayingType livePlayingType;
	public long endTime;

	@Override
	public String toString()
	{
		return "LiveCornerRefreshModel [livePlayingType=" + livePlayingType + ", endTime=" + endTime + "]";
	}
}
