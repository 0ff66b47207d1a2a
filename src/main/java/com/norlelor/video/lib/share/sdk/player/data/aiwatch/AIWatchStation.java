package com.norlelor.video.lib.share.sdk.player.data.aiwatch;

import java.util.List;
import java.util.Map;

/**
 * A station node in a tree: it can hold sub stations and videos and link back to its parent.
 */
public interface AIWatchStation
{
	List<AIWatchStation> getSubStations();

	long getStationId();

	String getName();

	long getUpdateTime();

	IAIWatchVideo getVideoByTitle(String title);

	List<IAIWatchVideo> getSubVideos();

	Map<String, String> getExtras();

	AIWatchStation getParentStation();

	AIWatchStation getSubStation(int sid);

	AIWatchStation findStation(long aid);

	IAIWatchVideo getSubVideo(int vid);
}
