package com.norlelor.video.app.screensaver.listener;

/**
 * Told just before the screensaver window fades its first picture in.
 */
public interface ScreenSaverFadeInCallback {
    void onBeforeFadeIn();
}
