package com.norlelor.video.share.player.datamodel;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.DataModel;

import java.util.BitSet;
import java.util.List;

/**
 * The player's video lists (current playlist, episodes, recommendations, trailers) as overlays read
 * them; listeners learn which lists changed through the flags' ordinals set in a BitSet.
 */
public interface VideoDataModel extends DataModel {

    enum VideoDataChangeFlag {
        FLAG_EPISODE, FLAG_UPDATE_EPISODE, FLAG_VIDEO_INFO, FLAG_RECOMMENDATION, FLAG_TRAILER, FLAG_BODAN
    }

    interface OnVideoDataChangedListener {
        void onVideoDataChanged(BitSet flags);
    }

    void addListener(OnVideoDataChangedListener listener);

    void removeListener(OnVideoDataChangedListener listener);

    List<IVideo> getCurrentPlaylist();

    IVideo getCurrentVideo();

    List<IVideo> getEpisodeVideos();

    List<IVideo> getLastedEpisode();

    List<IVideo> getRecommendations();

    List<IVideo> getSourceTrailerList();
}
