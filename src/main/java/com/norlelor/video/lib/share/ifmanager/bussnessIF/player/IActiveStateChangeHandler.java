package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * Reacts to the app's active-state changes for the player; registered once the player is loaded.
 */
public interface IActiveStateChangeHandler {
    void register();
}
