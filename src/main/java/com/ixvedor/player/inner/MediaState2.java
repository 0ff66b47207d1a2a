/*
 * Media player states; PlaybackState starts in END until setMediaState is called.
 */
package com.ixvedor.player.inner;

public enum MediaState2 {
    RESETED,
    INITING,
    PREPARING,
    PREPARED,

    STARTED,
    PAUSED,
    STOPPED,

    ERROR_WAIT_RESET,
    ERROR_WAIT_RENEW,
    WAIT_RESET,

    WAIT_RELEASE,
    WAIT_EXIT,
    END;
}
