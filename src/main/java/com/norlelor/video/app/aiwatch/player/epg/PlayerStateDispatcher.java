/*
 * Fans out each player state callback to every listener registered in the ListenerGroup, in the
 * order getListeners returns them, so one player callback slot can serve many observers. All
 * callbacks notify every listener except onError, which stops at the first listener that reports
 * it handled the error.
 */
package com.norlelor.video.app.aiwatch.player.epg;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import base.dispatch.common.core.ListenerGroup;

/**
 * Player状态调度器
 */
public class PlayerStateDispatcher extends ListenerGroup<OnPlayerStateChangedListener> implements OnPlayerStateChangedListener {
    @Override
    public void onAdEnd(boolean isPreAd, int currentIndex) {
        for (OnPlayerStateChangedListener listener : getListeners()) {
            listener.onAdEnd(isPreAd, currentIndex);
        }
    }

    @Override
    public void onAdStarted(IVideo video, boolean isPreAd) {
        for (OnPlayerStateChangedListener listener : getListeners()) {
            listener.onAdStarted(video, isPreAd);
        }
    }

    /**
     * Short-circuits: once a listener returns true, the later listeners are not called. It returns
     * false when no listener handles the error, including when none are registered.
     */
    @Override
    public boolean onError(IVideo video, ISdkError error) {
        for (OnPlayerStateChangedListener listener : getListeners()) {
            if (listener.onError(video, error)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPlaybackFinished() {
        for (OnPlayerStateChangedListener listener : getListeners()) {
            listener.onPlaybackFinished();
        }
    }

    @Override
    public void onScreenModeSwitched(ScreenMode screenMode) {
        for (OnPlayerStateChangedListener listener : getListeners()) {
            listener.onScreenModeSwitched(screenMode);
        }
    }

    @Override
    public void onStartRending(IVideo video) {
        for (OnPlayerStateChangedListener listener : getListeners()) {
            listener.onStartRending(video);
        }
    }

    @Override
    public void onVideoCompleted(IVideo silentVideo) {
        for (OnPlayerStateChangedListener listener : getListeners()) {
            listener.onVideoCompleted(silentVideo);
        }
    }

    @Override
    public void onVideoStarted(IVideo video) {
        for (OnPlayerStateChangedListener listener : getListeners()) {
            listener.onVideoStarted(video);
        }
    }

    /**
     * Passes both video sources through unchanged, so each listener compares the source in use
     * with the one needed.
     */
    @Override
    public void onVideoSwitched(IVideo video, boolean isPreAd, VideoSource videoSourceUse, VideoSource videoSourceNeed) {
        for (OnPlayerStateChangedListener listener : getListeners()) {
            listener.onVideoSwitched(video, isPreAd, videoSourceUse, videoSourceNeed);
        }
    }
}
