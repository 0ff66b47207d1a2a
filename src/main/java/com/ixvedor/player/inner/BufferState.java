/*
 * Buffering states held by PlaybackState, which starts at IDLE and returns to IDLE on each reset.
 */
package com.ixvedor.player.inner;

public enum BufferState {

    IDLE,
    STUCK_WAIT,
    STUCK_PAUSE,
    STUCK_END;

}
