package com.norlelor.video.lib.share.sdk.player.data.aiwatch;

import java.util.List;

/**
 * Describes one change pushed to a station's video list: its kind and the index it starts at.
 */
public abstract interface IStationRefreshData
{
	public static enum RefreshType
	{
		INSERT,
		APPEND,
		DELETE;
	}
	
	public abstract AIWatchStation getStation();

	public abstract List<IAIWatchVideo> getVideos();

	public abstract RefreshType getRefreshType();

	public abstract int getIndex();
}
