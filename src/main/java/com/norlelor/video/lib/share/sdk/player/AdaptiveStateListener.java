/*
 * Notified with a single flag each time full-screen mode is turned on or off.
 */
package com.norlelor.video.lib.share.sdk.player;

public interface AdaptiveStateListener {
    void onFullScreenChanged(boolean isFullScreen);
}
