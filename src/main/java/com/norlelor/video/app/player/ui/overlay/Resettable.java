/*
 * Something whose state can be reset.
 */
package com.norlelor.video.app.player.ui.overlay;

public interface Resettable {
    void reset();
}
