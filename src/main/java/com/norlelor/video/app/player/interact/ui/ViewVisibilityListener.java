/*
 * Notified when the story-line panel is shown or hidden, before its root view changes.
 */
package com.norlelor.video.app.player.interact.ui;

public interface ViewVisibilityListener {
    void show();

    void hide();
}
