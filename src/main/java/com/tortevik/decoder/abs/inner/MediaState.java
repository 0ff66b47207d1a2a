package com.tortevik.decoder.abs.inner;

/**
 * States of the system player. The order matters: callers compare ordinals, so the active states
 * lie between RESETED and STOPPED, and the error and teardown states come last.
 */
public enum MediaState {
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
    WAIT_EXIT
}
