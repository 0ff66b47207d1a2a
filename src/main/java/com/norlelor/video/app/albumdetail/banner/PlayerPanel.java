/*
 * Declares a player panel with playback control calls, a play state, the video and its start and
 * progress events, screen mode changes and its view.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.view.View;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface PlayerPanel {
    void play();

    void pause();

    void setPlayState(int i);

    void stop();

    void resume();

    void release();

    void setVideo(IVideo iVideo);

    void onVideoStarted(IVideo iVideo);

    View getView();

    void onScreenModeChanged(ScreenMode screenMode);

    void onProgressChanged(IVideo iVideo, long j);
}
