package com.norlelor.video.apm.inner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Which screen the user sees: follows the activities' lifecycle once registered with the
 * Application (Apm.init does it). The scene is the resumed activity's class name.
 */
public final class VisibleScene implements Application.ActivityLifecycleCallbacks {
    private static final VisibleScene INSTANCE = new VisibleScene();
    private volatile String scene = "";
    private volatile int startedCount;
    private boolean registered;

    public static VisibleScene getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application application) {
        if (!registered && application != null) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public String getScene() {
        return scene;
    }

    /** True while at least one activity is started. */
    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        scene = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
