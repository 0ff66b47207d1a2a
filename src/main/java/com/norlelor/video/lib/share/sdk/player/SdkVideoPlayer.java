/*
 * Playback control over an IReleasable. It covers attaching and detaching a ViewGroup, starting
 * with or without a seek position, pausing, seeking, muting, resetting and setting visibility. It
 * also answers position, playing-state and ad countdown queries, and takes generic int-coded
 * events.
 */
package com.norlelor.video.lib.share.sdk.player;

import android.view.ViewGroup;

public interface SdkVideoPlayer extends IReleasable {
    void reset();

    void setMute(boolean muted);

    void seekTo(int msec);

    void setOnPlayerStateChangedListener(OnPlayerStateChangedListener onPlayerStateChangedListener);

    void onEvent(int what, Object messages);

    int getAdCountDownTime();

    int getCurrentPosition();

    boolean isPlaying();

    void attachView(ViewGroup container);

    void detachView();

    void setVisibility(int visibility);

    void pause();

    void start(int seekTo);

    void start();
}
