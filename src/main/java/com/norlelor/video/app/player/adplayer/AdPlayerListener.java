/*
 * Playback callbacks raised by the core player, moved onto the main thread by AdBasePlayer and
 * handled by AdPlayer.
 */
package com.norlelor.video.app.player.adplayer;

public interface AdPlayerListener {
    void onCompleted();

    boolean onError(int what, int extra);

    void onPrepared();

    void onStarted();

    void onStop(boolean isUserStop, int position);

    void onVideoSizeChanged(int width, int height);
}
