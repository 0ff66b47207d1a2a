/*
 * Lifecycle steps that LifecycleFragment forwards and LiveData uses to track its state.
 */
package com.norlelor.video.lib.share.livedata;

public interface LifecycleObserver {
    void onCreate();
    void onDetach();
    void onPause();
    void onStart();
    void onStop();
}
