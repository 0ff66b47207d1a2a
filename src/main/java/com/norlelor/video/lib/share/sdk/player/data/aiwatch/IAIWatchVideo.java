/*
 * Extends IVideo with a place in the station tree: a parent station, an optional parent video,
 * sub-videos found by position or title, and three EPGData accessors.
 */
package com.norlelor.video.lib.share.sdk.player.data.aiwatch;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

public interface IAIWatchVideo extends IVideo
{
	AIWatchStation getParentStation();

	boolean hasSubVideos();
	List<IAIWatchVideo> getSubVideos();
	IAIWatchVideo getParentVideo();

	IAIWatchVideo getSubVideo(int vid);
	IAIWatchVideo getSubVideo(String title);

	EPGData getFeatureVideo();
	EPGData getFeatureAlbum();
	EPGData getElementAlbum();
}
