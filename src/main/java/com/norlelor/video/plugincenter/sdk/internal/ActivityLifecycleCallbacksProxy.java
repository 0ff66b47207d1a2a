/*
 * Re-broadcasts Activity lifecycle events to the callbacks already registered on the current
 * Application. The constructor uses reflection to read the Application's private
 * mActivityLifecycleCallbacks list. It keeps a reference to that list, not a copy. Each lifecycle
 * method takes a snapshot of the list and calls the same-named method on every entry in
 * registration order, passing its arguments through unchanged.
 */
package com.norlelor.video.plugincenter.sdk.internal;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import com.norlelor.basecore.utils.reflect.Reflector;

import java.util.ArrayList;

class ActivityLifecycleCallbacksProxy implements Application.ActivityLifecycleCallbacks {

    /**
     * This is the same list object the Application holds, so callbacks registered later through
     * the Application are seen here too. It is null when the reflective read yields nothing, and
     * then every lifecycle method does nothing.
     */
    final ArrayList<Application.ActivityLifecycleCallbacks> mActivityLifecycleCallbacks;

    ActivityLifecycleCallbacksProxy() {
        mActivityLifecycleCallbacks = Reflector.QuietReflector.with(ActivityThread.currentApplication())
                .field("mActivityLifecycleCallbacks").get();
    }

    /**
     * Returns an array copy of the callback list, or null when the list is missing or empty. A
     * caller's single null check therefore covers both cases.
     */
    Object[] collectActivityLifecycleCallbacks() {
        Object[] callbacks = null;
        if (mActivityLifecycleCallbacks == null) {
            return null;
        }
        // The copy is taken while holding the list's monitor, and the loops iterate over the copy.
        // A callback that registers or unregisters during dispatch changes the list without
        // disturbing the loop already running.
        synchronized (mActivityLifecycleCallbacks) {
            if (mActivityLifecycleCallbacks.size() > 0) {
                callbacks = mActivityLifecycleCallbacks.toArray();
            }
        }
        return callbacks;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            // Each entry is cast back from Object because toArray returns Object[]. Dispatch
            // follows list order, so earlier registrations are called first.
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbacks[i]).onActivityCreated(activity, bundle);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbacks[i]).onActivityDestroyed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbacks[i]).onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbacks[i]).onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbacks[i]).onActivitySaveInstanceState(activity, bundle);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbacks[i]).onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbacks[i]).onActivityStopped(activity);
            }
        }
    }
}
