package com.norvabex.abs.inner;

/**
 * Whether playback is stuck waiting for data, paused while stuck, or over it.
 */
public enum StuckState {
    STUCK_WAIT,
    STUCK_PAUSE,
    STUCK_END
}
