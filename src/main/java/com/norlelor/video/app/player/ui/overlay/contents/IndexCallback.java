/*
 * A single-method callback that passes on a new integer index.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

public interface IndexCallback {
    void onIndexChanged(int newIndex);
}
