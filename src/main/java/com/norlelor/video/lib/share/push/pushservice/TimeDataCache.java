/*
 * Estimates server time as the last stored server time plus the time elapsed since it was stored,
 * measured with the monotonic elapsedRealtime clock so wall-clock changes do not shift it.
 */
package com.norlelor.video.lib.share.push.pushservice;

import android.os.SystemClock;

public enum  TimeDataCache {
    INSTANCE;
    private Long serviceTime;
    private Long deviceTime;
    TimeDataCache(){
       // Until putServiceTime is called, the baseline is the device's own wall clock.
       serviceTime = System.currentTimeMillis();
       // same clock that putServiceTime uses, so the elapsed difference stays meaningful
       deviceTime = SystemClock.elapsedRealtime();
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public long getServerTimeMillisecond() {
        // For example, a stored time of 1,000,000 taken at elapsed 5,000 gives 1,003,000 when the
        // elapsed clock reads 8,000.
        long diff  = SystemClock.elapsedRealtime() -getDeviceTime();
        return getServiceTime() + diff;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public void putServiceTime(long time) {
        this.serviceTime = time;
        deviceTime = SystemClock.elapsedRealtime();

    }
}
