package com.norlelor.video.app.player.ui.overlay;

/**
 * The media player proxy's state holder: PlayerStateHolder's codes (1000 started, 1001 paused,
 * 1002 completed or error, 1003 stopping, 1004 ad started) under the names the proxy calls.
 */
public class JsonChecker extends PlayerStateHolder {
    public void setCurrentState(int state) {
        setState(state);
    }

    public int getCurrentState() {
        return getState();
    }

    public boolean isPlaying() {
        return getState() == 1000;
    }

    public boolean isAdPlaying() {
        return isStatePlaying();
    }
}
