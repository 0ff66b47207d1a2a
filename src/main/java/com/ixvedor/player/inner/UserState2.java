/*
 * User states; PlaybackState starts BUSY, and its two reset methods set IDLE or BUSY.
 */
package com.ixvedor.player.inner;

public enum UserState2 {
    BUSY,
    IDLE,
    PAUSE_START,
    PAUSE_END;
}
