package com.tortevik.decoder.abs.inner;

/**
 * States of the data thread. The order matters: every state from WAIT_EOS_READ on stops the
 * producer, EOS_WAIT_RESET and later mean the stream ended, and START_RESET and EXIT come last.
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
