/*
 * Contract for a watermark overlay driven by player state and video-size callbacks. It covers
 * image-list edits, visibility, the rotation interval, fullscreen switching, video ratio and
 * teardown.
 */
package com.norlelor.video.player.ui.watermark;

import com.norlelor.sdk.player.IMediaPlayer;

public interface WaterMarkController extends IMediaPlayer.OnStateChangedListener, IMediaPlayer.OnVideoSizeChangedListener {
    void setRotationTime(int time);

    void setEnabled(boolean enabled);

    void receiveUpdateExistImage2(int index, String path);

    void hide();

    void addImagePath2(int insertIndex, String path);

    void release();

    void setVideoRatio(int ratio);

    void show();

    void switchScreen(boolean isFullScreen, float drawRate);
}
