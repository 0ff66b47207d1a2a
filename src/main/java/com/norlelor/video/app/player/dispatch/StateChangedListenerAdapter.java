/*
 * Wraps one OnStateChangedListener so that it can sit wherever a PlayerEventListener is expected,
 * for example in PlayerStateDispatcher's group. Each callback makes at most one call on the
 * wrapped listener, passing the player, the video and any extra argument through unchanged. No
 * state is kept besides the wrapped listener.
 */
package com.norlelor.video.app.player.dispatch;

import com.norlelor.sdk.player.IMediaPlayer.OnStateChangedListener;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.lib.share.sdk.player.playback.PlayerEventListener;

class StateChangedListenerAdapter implements PlayerEventListener {
    /**
     * Fixed at construction. A null here is not checked, so the first relayed callback would throw
     * NullPointerException.
     */
    private final OnStateChangedListener listener;

    StateChangedListenerAdapter(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPrepared(ExtendedMediaPlayer player, IVideo video) {
        this.listener.onPrepared(player, video);
    }

    @Override
    public void onSeeked(ExtendedMediaPlayer player, IVideo video, int mSeekedTime, boolean isManualSeek) {
        this.listener.onAdStarted(player, video, mSeekedTime, isManualSeek);
    }

    @Override
    public boolean onErrorHandled(ExtendedMediaPlayer player, IVideo video, ISdkError error) {
        // The only callback with a result: the wrapped listener's onError answer is returned as
        // is. Inside PlayerStateDispatcher, a true from it stops later listeners from seeing the
        // error.
        return this.listener.onError(player, video, error);
    }

    @Override
    public void onBufferChanged(ExtendedMediaPlayer player, IVideo video, boolean isStart) {
        this.listener.onStarted(player, video, isStart);
    }

    @Override
    public void onPaused(ExtendedMediaPlayer player, IVideo video) {
        this.listener.onPreparing(player, video);
    }

    @Override
    public void onStarted2(ExtendedMediaPlayer player, IVideo video) {
        this.listener.onSleeped(player, video);
    }

    @Override
    public void onStopped2(ExtendedMediaPlayer player, IVideo video) {
        this.listener.onStopping(player, video);
    }

    @Override
    public void onVideoChanged(ExtendedMediaPlayer player, IVideo video) {
        this.listener.onWakeuped(player, video);
    }

    @Override
    public void onCompleted2(ExtendedMediaPlayer player, IVideo video) {
        this.listener.onPaused(player, video);
    }

    @Override
    public void onVideoLoaded(ExtendedMediaPlayer player, IVideo video) {
        this.listener.onCompleted(player, video);
    }

    @Override
    public void onSeekProgress(ExtendedMediaPlayer player, IVideo video, int position) {
        this.listener.onAdEnd(player, video, position);
    }

    /**
     * Rendering start and release are not passed on, so the wrapped listener never hears of them
     * through this adapter.
     */
    @Override
    public void onRenderingStarted(ExtendedMediaPlayer player, IVideo video) {
    }

    @Override
    public void onReleased(ExtendedMediaPlayer player, IVideo video) {
    }
}
