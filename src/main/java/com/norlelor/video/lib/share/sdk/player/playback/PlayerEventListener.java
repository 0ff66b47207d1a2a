package com.norlelor.video.lib.share.sdk.player.playback;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Hears the playback events of an ExtendedMediaPlayer, each with the video it concerns.
 * The player's own state events (preparing, started, stopping, completed, sleep and wake, ad pieces)
 * come as the SDK names them; a listener that only wants the plain start, stop and completion hears
 * them through onStarted2, onStopped2 and onCompleted2.
 */
public interface PlayerEventListener {
    default void onVideoChanged(ExtendedMediaPlayer player, IVideo video) {
    }

    default void onVideoLoaded(ExtendedMediaPlayer player, IVideo video) {
    }

    void onPrepared(ExtendedMediaPlayer player, IVideo video);

    default void onRenderingStarted(ExtendedMediaPlayer player, IVideo video) {
    }

    default void onStarted2(ExtendedMediaPlayer player, IVideo video) {
    }

    void onPaused(ExtendedMediaPlayer player, IVideo video);

    default void onStopped2(ExtendedMediaPlayer player, IVideo video) {
    }

    default void onCompleted2(ExtendedMediaPlayer player, IVideo video) {
    }

    default void onReleased(ExtendedMediaPlayer player, IVideo video) {
    }

    /** True when the listener has taken care of the error. */
    boolean onErrorHandled(ExtendedMediaPlayer player, IVideo video, ISdkError error);

    default void onBufferChanged(ExtendedMediaPlayer player, IVideo video, boolean isStart) {
    }

    default void onSeekProgress(ExtendedMediaPlayer player, IVideo video, int position) {
    }

    default void onSeeked(ExtendedMediaPlayer player, IVideo video, int position, boolean fromUser) {
    }

    default void onPreparing(ExtendedMediaPlayer player, IVideo video) {
    }

    default void onStarted(ExtendedMediaPlayer player, IVideo video, boolean isFirstStart) {
        onStarted2(player, video);
    }

    default void onStopping(ExtendedMediaPlayer player, IVideo video) {
        onStopped2(player, video);
    }

    default void onCompleted(ExtendedMediaPlayer player, IVideo video) {
        onCompleted2(player, video);
    }

    default void onSleeped(ExtendedMediaPlayer player, IVideo video) {
    }

    default void onWakeuped(ExtendedMediaPlayer player, IVideo video) {
    }

    default void onAdStarted(ExtendedMediaPlayer player, IVideo video, int type, boolean isMediaAd) {
    }

    default void onAdEnd(ExtendedMediaPlayer player, IVideo video, int type) {
    }

    default void onAdPaused(ExtendedMediaPlayer player, IVideo video) {
    }

    default void onAdResumed(ExtendedMediaPlayer player, IVideo video) {
    }
}
