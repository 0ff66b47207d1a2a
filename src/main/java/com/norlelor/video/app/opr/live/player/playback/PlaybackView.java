/*
 * Callbacks the presenter uses to show errors, check activity and refresh progress.
 */
package com.norlelor.video.app.opr.live.player.playback;

public interface PlaybackView {
    void showError(int code);
    boolean isActive();
    void updateProgress();
}
