/*
 * Passes sleeping and reading of boot-relative elapsed milliseconds through to Android's
 * SystemClock.
 */
package com.norlelor.danmaku.danmaku.util;

import android.os.SystemClock;

public class Clock2 {

    public static final void sleep(long millis) {
        SystemClock.sleep(millis);
    }

    public static final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
