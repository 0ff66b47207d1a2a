package com.tortevik.decoder.abs.inner;

/** Buffering of the player: a stuck that waits, a stuck that paused the player, or no stuck. */
public enum BuffState {
    STUCK_END,
    STUCK_WAIT,
    STUCK_PAUSE
}
