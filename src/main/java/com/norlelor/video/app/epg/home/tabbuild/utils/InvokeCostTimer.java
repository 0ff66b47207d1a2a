/*
 * Measures the time between paired start and stop calls, keyed by group and event, and logs the
 * difference in milliseconds. Both calls do nothing unless apkTestEnabled is set. Start stores a
 * monotonic elapsed-realtime stamp in one shared static map, and stop takes that stamp out again.
 */
package com.norlelor.video.app.epg.home.tabbuild.utils;

import android.os.SystemClock;
import android.support.v4.util.ArrayMap;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

import java.util.Map;

/**
 * Used to compute the time spent between start and stop invocations.
 * Only active in apk test builds; it is not thread safe.
 */
public class InvokeCostTimer {
    public static boolean apkTestEnabled = AppRuntimeEnv.get().isApkTest();
    private final static Map<String, Long> startTimes = new ArrayMap<>();

    public static void clear() {
        startTimes.clear();
    }

    private static String buildKey(String groupName, String event) {
        return groupName + "-" + event;
    }

    public static void start(String groupName, String event) {
        if (apkTestEnabled) {
            final Long startTime = SystemClock.elapsedRealtime();
            // A second start with the same group and event overwrites the earlier stamp, so the
            // cost is measured from the latest start.
            startTimes.put(buildKey(groupName, event), startTime);
        }
    }

    public static void stop(String groupName, String event) {
        if (apkTestEnabled) {
            final String key = buildKey(groupName, event);
            // Because the entry is removed, a second stop for the same key finds null and logs
            // nothing.
            final Long startTime = startTimes.remove(key);
            if (startTime != null && startTime > 0) {
                final Long interval = SystemClock.elapsedRealtime() - startTime;
                LogUtils.d(key, " invoke-cost: ", interval, " ms");
            }
        }
    }
}
