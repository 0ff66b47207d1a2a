/*
 * Decides whether a time window measured on the elapsed-realtime clock has passed.
 */
package com.norlelor.video.lib.framework.core.cache2.ext.expiry;

import android.os.SystemClock;

public final class ExpiryChecker {

    private long startTime;
    private long timeout;

    public ExpiryChecker(long startTime,long timeout) {
        this.startTime = startTime;
        this.timeout = timeout;
    }

    public boolean isExpired() {
        long nowTime = SystemClock.elapsedRealtime();
        // A timeout of -1 never expires; startTime must come from the same elapsedRealtime clock
        // for the difference to mean anything.
        return timeout != -1 && nowTime - startTime > timeout;
    }
}
