/*
 * Decoder lifecycle states, from UNKNOWN and IDEL through end-of-stream and error waits to EXIT.
 */
package com.ixvedor.player.inner;

public enum DecoderState {

    UNKNOWN,
    IDEL,
    INITED,

    WAIT_EOS_WRITE,
    WAIT_EOS_READ,
    EOS_WAIT_RESET,


    ERROR_WAIT_RESET,

    START_RESET,
    RESETING,

    EXIT;
}
