/*
 * Hooks that a player owner receives on first player event and on release.
 */
package com.norlelor.video.app.player.generator;

public abstract interface PlayerEventCallback {
    public abstract void onPlayerFirstEvent();

    public abstract void onPlayerRelease();
}
