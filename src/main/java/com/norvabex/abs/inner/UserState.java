package com.norvabex.abs.inner;

/**
 * What the user did to playback: paused, resumed, or is busy (seeking, switching).
 */
public enum UserState {
    PAUSE_START,
    PAUSE_END,
    BUSY
}
