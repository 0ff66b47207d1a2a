package com.norlelor.danmaku.danmaku.model;

/**
 * Tells the danmaku engine the player's state and position.
 */
public interface PlayerStateProvider {
    /**
     * 2 while playing, otherwise 1.
     */
    int getPlayerState();

    long getCurrentPosition();
}
