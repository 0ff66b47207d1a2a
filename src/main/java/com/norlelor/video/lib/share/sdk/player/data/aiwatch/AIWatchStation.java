/*
 * Describes a station in a tree: it links up to a parent and down to sub-stations and sub-videos,
 * looked up by position, id or tvId, with string key-value pairs.
 */
package com.norlelor.video.lib.share.sdk.player.data.aiwatch;

import java.util.List;
import java.util.Map;

public interface AIWatchStation
{
	List<AIWatchStation> getSubStations();

	long getStationId();

	String getName();

	long getRank();

	IAIWatchVideo getSubVideoByTvId(String tvId);

	List<IAIWatchVideo> getSubVideos();

	Map<String, String> getKvPairs();

	AIWatchStation getParentStation();

	AIWatchStation getSubStation(int sid);

	AIWatchStation getSubStationById(long stationId);

	IAIWatchVideo getSubVideo(int vid);
}
