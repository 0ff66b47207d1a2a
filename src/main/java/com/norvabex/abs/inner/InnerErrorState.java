package com.norvabex.abs.inner;

/**
 * One player error, kept to tell repeated errors of the same mode apart.
 */
public class InnerErrorState {
    public final int errorCode;
    public final long timestamp;
    public final PlayMode playMode;

    public InnerErrorState(int errorCode, long timestamp, PlayMode playMode) {
        this.errorCode = errorCode;
        this.timestamp = timestamp;
        this.playMode = playMode;
    }
}
