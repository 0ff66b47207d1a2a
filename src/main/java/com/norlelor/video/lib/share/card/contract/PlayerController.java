/*
 * Controls playback of IVideo items through a PlayerView given by setPlayerView. It plays and
 * switches videos and reports the current and next video and the album. It exposes parameters and
 * a theme, shows or hides controls, and takes lifecycle calls such as start, stop, pause, resume,
 * release and destroy.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.HashMap;

public interface PlayerController {
    void playVideo(IVideo video);

    IVideo getCurrentVideo();

    void switchVideo(IVideo video);

    void setPlayerView(PlayerView view);

    /**
     * The player view given by setPlayerView has been bound.
     */
    void onViewBound();

    void release();

    void onDestroy();

    Album getCurrentAlbum();

    HashMap<String, String> getParams();

    String getTheme();

    IVideo getNextVideo();

    /**
     * show controls view
     */
    void showControls();

    /**
     * hide controls view
     */
    void hideControls();

    void onStart();

    void onStop();

    void startPlayback();

    void pausePlayback();

    void onPause();

    void onResume();

    boolean isPlayerReady();
}
