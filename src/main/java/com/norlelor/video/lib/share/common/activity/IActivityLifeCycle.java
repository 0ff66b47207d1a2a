package com.norlelor.video.lib.share.common.activity;

/**
 * Activity events handed on by ActivityLifeCycleDispatcher to its registered listeners.
 */
public interface IActivityLifeCycle {
    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();
}
