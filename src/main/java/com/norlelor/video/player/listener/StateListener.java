/*
 * Callback contract that receives a player state change as an integer code.
 */
package com.norlelor.video.player.listener;

public interface StateListener {
    public void onStateChanged(int state);
}
