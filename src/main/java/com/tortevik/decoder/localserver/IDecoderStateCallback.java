/*
 * Single-method listener told of each state change, with a payload and an error code.
 */
package com.tortevik.decoder.localserver;

public interface IDecoderStateCallback {
    void stateChange(int mediaState, Object info, int error);
}
