/*
 * Forwards activity lifecycle callbacks to EventMetroManager as a byte phase: 1 create, 2 start, 3
 * resume, 4 pause, 5 stop, 6 destroy. Before forwarding, the activity's fully qualified class name
 * is compared with the splash and post-splash names held by the manager, and both results go along
 * with the phase.
 */
package org.greenrobot.eventbus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class EventMetroLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Protected so subclasses can change how splash activities are recognised or how phases are
     * reported.
     */
    protected void dispatchLifecycleEvent(Activity activity, byte lifecyclePhase) {
        boolean isSplashActivity = isSplashActivity(activity);
        boolean isPostSplashActivity = isPostSplashActivity(activity);
        EventMetroManager.getInstance().postLifecycleEvent(activity, isSplashActivity, isPostSplashActivity, lifecyclePhase);
    }

    /**
     * Exact match on the full class name; if no name was set, equals(null) is false, so the
     * activity counts as neither kind.
     */
    protected boolean isPostSplashActivity(Activity activity) {
        return activity.getClass().getName().equals(EventMetroManager.getInstance().getPostSplashActivityName());
    }

    protected boolean isSplashActivity(Activity activity) {
        return activity.getClass().getName().equals(EventMetroManager.getInstance().getSplashActivityName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatchLifecycleEvent(activity, (byte) 1);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatchLifecycleEvent(activity, (byte) 6);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatchLifecycleEvent(activity, (byte) 4);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatchLifecycleEvent(activity, (byte) 3);
    }

    /**
     * No phase code exists for saving state, so nothing is dispatched.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatchLifecycleEvent(activity, (byte) 2);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatchLifecycleEvent(activity, (byte) 5);
    }
}
