package com.tortevik.hls.util;

/**
 * The server's clock: the local clock moved by the offset that the last dispatch answer gave.
 */
public final class Clock {
    private static Clock instance;
    private volatile long offsetMs = 0L;

    private Clock() {
    }

    public static synchronized Clock getInstance() {
        if (instance == null) {
            instance = new Clock();
        }
        return instance;
    }

    public void setServerTime(long serverTimeMs) {
        offsetMs = serverTimeMs - System.currentTimeMillis();
    }

    public long getServerTime() {
        return System.currentTimeMillis() + offsetMs;
    }

    public void destroyInstance() {
        synchronized (Clock.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
