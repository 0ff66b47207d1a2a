/*
 * Callback that receives a playback position.
 */
package com.norlelor.video.app.player.ui.overlay;

public interface ProgressChangeListener {
    void onProgressChanged(int position);
}
