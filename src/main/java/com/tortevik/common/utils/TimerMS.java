package com.tortevik.common.utils;

/**
 * Monotonic milliseconds, for measuring elapsed time.
 */
public final class TimerMS {
    private TimerMS() {
    }

    public static long getTimeMS() {
        return System.nanoTime() / 1000000L;
    }
}
