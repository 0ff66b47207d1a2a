/*
 * Gives every IActivityLifeCycle callback an empty body, so a subclass overrides only the
 * lifecycle events it needs and inherits no-ops for the rest.
 */
package com.norlelor.video.lib.share.common.activity;

/**
 * Adapter for IActivityLifeCycle to implement empty methods
 * @see com.norlelor.video.lib.share.common.activity.IActivityLifeCycle
 */
public abstract class ActivityLifeCycleAdapter implements IActivityLifeCycle {

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }
}
