package com.norvabex.abs.inner;

/**
 * States of the data thread that feeds the remuxed stream to the player.
 */
public enum DataState {
    UNKNOWN,
    IDEL,
    INITED,
    RESETING,
    WAIT_EOS_WRITE,
    WAIT_EOS_READ,
    EOS_WAIT_RESET,
    ERROR_WAIT_RESET,
    START_RESET,
    EXIT
}
