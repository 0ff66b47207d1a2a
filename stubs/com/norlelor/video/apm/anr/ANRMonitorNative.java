/*
 * Stand-in for the APM's native ANR monitor (a native library that catches the ANR signal and
 * calls back). No native part can be had here, so no ANR signal is caught: this keeps the
 * registered callbacks and calls none, and the Java side (AnrTracer) registers as it would.
 */
package com.norlelor.video.apm.anr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ANRMonitorNative {
    private static final ANRMonitorNative INSTANCE = new ANRMonitorNative();
    private final List<AnrCallback> callbacks = new CopyOnWriteArrayList<AnrCallback>();

    public interface AnrCallback {
        void onAnr();
    }

    public static ANRMonitorNative getInstance() {
        return INSTANCE;
    }

    public void registerCallback(AnrCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }
}
