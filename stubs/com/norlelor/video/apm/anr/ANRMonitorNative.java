/*
 * Stand-in for the APM's native ANR monitor (a native library that catches the ANR signal and
 * calls back). No native part can be had here: this keeps the registered callbacks and calls
 * them when notifyAnr() is given an ANR, so the Java side (AnrTracer) runs as it would.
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

    /** What the native signal handler does on an ANR: tells every registered callback. */
    public void notifyAnr() {
        for (AnrCallback callback : callbacks) {
            callback.onAnr();
        }
    }
}
