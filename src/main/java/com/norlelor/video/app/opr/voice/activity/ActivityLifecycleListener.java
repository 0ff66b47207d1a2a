/*
 * Callbacks that ActivityLifecycleHub invokes when the context a listener registered with reaches
 * each lifecycle stage.
 */
package com.norlelor.video.app.opr.voice.activity;

public interface ActivityLifecycleListener {
    void onActivityDestroy();
    void onActivityPause();
    void onActivityResume();
    void onActivityStart();
    void onActivityStop();
}
