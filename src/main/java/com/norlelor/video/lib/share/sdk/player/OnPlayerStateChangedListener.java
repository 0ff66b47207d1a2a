package com.norlelor.video.lib.share.sdk.player;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * What a player tells its owner about playback: ads, starts, switches, completion, errors and
 * screen-mode changes.
 */
public interface OnPlayerStateChangedListener {
    void onAdStarted(IVideo video, boolean isPreAd);

    void onAdEnd(boolean isAd, int adType);

    void onVideoStarted(IVideo video);

    void onStartRending(IVideo video);

    void onVideoSwitched(IVideo video, boolean isPreAd, VideoSource from, VideoSource to);

    void onVideoCompleted(IVideo video);

    void onPlaybackFinished();

    void onScreenModeSwitched(ScreenMode mode);

    /**
     * @return true when the owner handled the error itself
     */
    boolean onError(IVideo video, ISdkError error);
}
