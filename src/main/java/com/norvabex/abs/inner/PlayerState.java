package com.norvabex.abs.inner;

/**
 * States of the system player that plays the remuxed stream.
 */
public enum PlayerState {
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
