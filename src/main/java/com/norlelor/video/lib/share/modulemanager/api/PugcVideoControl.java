/*
 * Extends IPUGCVideo with video controls: attach to a container, play, seek, read the position,
 * stop, recycle, switch to window, show or hide controls, and set a screen mode listener.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.view.ViewGroup;

public interface PugcVideoControl extends IPUGCVideo {
    void attachTo(ViewGroup container);
    void play();
    void recycle();
    void seekTo(int position);
    int getCurrentPosition();
    void stop();
    void switchToWindow();
    void hideControls();
    void showControls();
    void setEventListener(IPUGCVideo.ScreenModeListener listener);

}
