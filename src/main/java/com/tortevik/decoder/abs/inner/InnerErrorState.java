package com.tortevik.decoder.abs.inner;

/** One player error: its code, when it happened and in which play mode. */
public class InnerErrorState {
    public final int type;
    public final long sysTime;
    public final PlayMode mode;

    public InnerErrorState(int type, long sysTime, PlayMode mode) {
        this.type = type;
        this.sysTime = sysTime;
        this.mode = mode;
    }
}
