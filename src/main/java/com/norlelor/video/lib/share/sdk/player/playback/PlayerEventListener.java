package com.norlelor.video.lib.share.sdk.player.playback;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Hears the playback events of an ExtendedMediaPlayer, each with the video it concerns.
 */
public interface PlayerEventListener {
    void onVideoChanged(ExtendedMediaPlayer player, IVideo video);

    void onVideoLoaded(ExtendedMediaPlayer player, IVideo video);

    void onPrepared(ExtendedMediaPlayer player, IVideo video);

    void onRenderingStarted(ExtendedMediaPlayer player, IVideo video);

    void onStarted2(ExtendedMediaPlayer player, IVideo video);

    void onPaused(ExtendedMediaPlayer player, IVideo video);

    void onStopped2(ExtendedMediaPlayer player, IVideo video);

    void onCompleted2(ExtendedMediaPlayer player, IVideo video);

    void onReleased(ExtendedMediaPlayer player, IVideo video);

    /** True when the listener has taken care of the error. */
    boolean onErrorHandled(ExtendedMediaPlayer player, IVideo video, ISdkError error);

    void onBufferChanged(ExtendedMediaPlayer player, IVideo video, boolean isStart);

    void onSeekProgress(ExtendedMediaPlayer player, IVideo video, int position);

    void onSeeked(ExtendedMediaPlayer player, IVideo video, int position, boolean fromUser);
}
