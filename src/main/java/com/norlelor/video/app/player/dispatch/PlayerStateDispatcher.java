/*
 * Broadcasts the extended player's lifecycle, seek, buffering, error and ad callbacks to a group
 * of PlayerEventListener objects, so one instance can serve wherever a single PlayerEventListener
 * is expected. Every method but onErrorHandled loops over getListeners() and forwards its
 * arguments unchanged. onErrorHandled instead works as a chain: listeners are asked in turn until
 * one claims the error, and that answer is returned to the caller. No state is kept between
 * callbacks.
 */
package com.norlelor.video.app.player.dispatch;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.lib.share.sdk.player.playback.PlayerEventListener;

/**
 * Extends ListenerGroup for its member list and implements PlayerEventListener, so a
 * StateChangedListenerAdapter, or even another dispatcher, can itself be a member.
 */
class PlayerStateDispatcher extends ListenerGroup<PlayerEventListener> implements PlayerEventListener {
    PlayerStateDispatcher() {
    }

    /**
     * Like each void relay here, it calls all listeners regardless of what they do, so none can
     * hide the event from the rest unless it throws.
     */
    @Override
    public void onPrepared(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onPrepared(player, video);
        }
    }

    @Override
    public void onSeeked(ExtendedMediaPlayer videoProvider, IVideo video, int mSeekingTime, boolean isClearCacheData) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onSeeked(videoProvider, video, mSeekingTime, isClearCacheData);
        }
    }

    /**
     * Listeners are tried in getListeners() order, and the first to return true ends the search.
     * With listeners A returning false, B returning true, and C after them, A and B are called, C
     * is not, and true goes back to the caller.
     */
    @Override
    public boolean onErrorHandled(ExtendedMediaPlayer player, IVideo video, ISdkError error) {
        // Logged before the loop, so every error leaves a trace even when the group is empty.
        LogUtils.d("OnPlayerStateObservable", "onError() video=", video, ", error=", error);
        for (PlayerEventListener listener : getListeners()) {
            boolean isDeal = listener.onErrorHandled(player, video, error);
            // Each listener's answer is logged, which shows which one took the error.
            LogUtils.d("OnPlayerStateObservable", "onError() listener", listener, "isDeal", Boolean.valueOf(isDeal));
            if (isDeal) {
                return true;
            }
        }
        // Reached only when no listener claimed the error, including when there are no listeners
        // at all.
        return false;
    }

    @Override
    public void onBufferChanged(ExtendedMediaPlayer player, IVideo video, boolean isStartBuffering) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onBufferChanged(player, video, isStartBuffering);
        }
    }

    @Override
    public void onPaused(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onPaused(player, video);
        }
    }

    @Override
    public void onStarted2(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onStarted2(player, video);
        }
    }

    @Override
    public void onStopped2(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onStopped2(player, video);
        }
    }

    @Override
    public void onVideoChanged(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onVideoChanged(player, video);
        }
    }

    @Override
    public void onCompleted2(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onCompleted2(player, video);
        }
    }

    @Override
    public void onRenderingStarted(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onRenderingStarted(player, video);
        }
    }

    @Override
    public void onReleased(ExtendedMediaPlayer player, IVideo video) {
        // Release is forwarded like any other event; the group's members are not removed here.
        for (PlayerEventListener listener : getListeners()) {
            listener.onReleased(player, video);
        }
    }

    @Override
    public void onVideoLoaded(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onVideoLoaded(player, video);
        }
    }

    @Override
    public void onSeekProgress(ExtendedMediaPlayer player, IVideo video, int seekPosition) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onSeekProgress(player, video, seekPosition);
        }
    }

    // The player's own state events, as VideoPlayerWrapper hands them on, reach every listener.
    @Override
    public void onPreparing(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onPreparing(player, video);
        }
    }

    /**
     * isFirstStart is handed on unchanged; each listener decides how to treat a first start.
     */
    @Override
    public void onStarted(ExtendedMediaPlayer player, IVideo video, boolean isFirstStart) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onStarted(player, video, isFirstStart);
        }
    }

    @Override
    public void onStopping(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onStopping(player, video);
        }
    }

    @Override
    public void onCompleted(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onCompleted(player, video);
        }
    }

    @Override
    public void onSleeped(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onSleeped(player, video);
        }
    }

    @Override
    public void onWakeuped(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onWakeuped(player, video);
        }
    }

    /**
     * The ad type and the isMediaAd flag pass through unchecked, as does the type in onAdEnd.
     */
    @Override
    public void onAdStarted(ExtendedMediaPlayer player, IVideo video, int type, boolean isMediaAd) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onAdStarted(player, video, type, isMediaAd);
        }
    }

    @Override
    public void onAdEnd(ExtendedMediaPlayer player, IVideo video, int type) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onAdEnd(player, video, type);
        }
    }

    @Override
    public void onAdPaused(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onAdPaused(player, video);
        }
    }

    @Override
    public void onAdResumed(ExtendedMediaPlayer player, IVideo video) {
        for (PlayerEventListener listener : getListeners()) {
            listener.onAdResumed(player, video);
        }
    }
}
