/*
 * Player-side events a live view reacts to: playback start and stop, switching state, errors and
 * hiding everything, plus receiving the player state object.
 */
package com.norlelor.video.app.opr.live.player.controller;

import com.norlelor.video.app.opr.live.player.PlayerState2;

public interface LivePlayerViewCallback {
    
    void onStartPlay();
    
    void onStopPlay();
    
    void onVideoSwitchStatusChanged(boolean isSwitching);
    
    void onError();
    
    void hideAllViews();
    
    public void setPlayStateManager(PlayerState2 playerStateManager);
}
