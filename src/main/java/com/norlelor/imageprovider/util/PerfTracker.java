package com.norlelor.imageprovider.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Times the steps of image loads while enabled: mark (or record) notes when a step is reached for a
 * key (the url), logCost logs the time between two steps, finish forgets the key.
 */
public class PerfTracker {
    private static final String TAG = "ImageProvider/PerfTracker";
    private static volatile boolean enabled = false;
    private static final Map<String, Map<LoadStep, Long>> MARKS = new HashMap<>();

    public static void setEnabled(boolean enable) {
        enabled = enable;
        if (!enable) {
            synchronized (MARKS) {
                MARKS.clear();
            }
        }
    }

    public static void mark(Object key, LoadStep step) {
        if (!enabled || key == null) {
            return;
        }
        synchronized (MARKS) {
            Map<LoadStep, Long> steps = MARKS.get(key.toString());
            if (steps == null) {
                steps = new EnumMap<>(LoadStep.class);
                MARKS.put(key.toString(), steps);
            }
            steps.put(step, SystemClock.uptimeMillis());
        }
    }

    public static void record(Object key, LoadStep step) {
        mark(key, step);
    }

    public static void logCost(Object key, LoadStep begin, LoadStep end, String what) {
        if (!enabled || key == null) {
            return;
        }
        Long from;
        Long to;
        synchronized (MARKS) {
            Map<LoadStep, Long> steps = MARKS.get(key.toString());
            if (steps == null) {
                return;
            }
            from = steps.get(begin);
            to = steps.get(end);
        }
        if (from != null && to != null) {
            Log.i(TAG, what + " cost " + (to - from) + " ms, key = " + key);
        }
    }

    public static void record(Object key, LoadStep begin, LoadStep end, String what) {
        logCost(key, begin, end, what);
    }

    public static void finish(Object key) {
        if (key == null) {
            return;
        }
        synchronized (MARKS) {
            MARKS.remove(key.toString());
        }
    }
}
