package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Drives a head tracker class found by name at run time (createFromContext(Context),
 * startTracking(), stopTracking(), resetTracker(), getLastHeadView(float[], int)). Without that
 * class, tracking cannot start.
 */
public class SensorImpl {
    private Object tracker;

    public SensorImpl(Context context, String className) {
        try {
            Class<?> type = Class.forName(className);
            tracker = type.getMethod("createFromContext", Context.class).invoke(null, context);
        } catch (Throwable t) {
            tracker = null;
        }
    }

    private boolean call(String name) {
        if (tracker == null) {
            return false;
        }
        try {
            tracker.getClass().getMethod(name).invoke(tracker);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public boolean startTracking() {
        return call("startTracking");
    }

    public boolean stopTracking() {
        return call("stopTracking");
    }

    public void resetTracker() {
        call("resetTracker");
    }

    public void getLastHeadView(float[] headView, int offset) {
        if (tracker == null) {
            return;
        }
        try {
            Method method = tracker.getClass().getMethod("getLastHeadView", float[].class, int.class);
            method.invoke(tracker, headView, offset);
        } catch (Throwable t) {
            // no sample
        }
    }
}
