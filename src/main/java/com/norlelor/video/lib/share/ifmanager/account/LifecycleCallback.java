/*
 * Hooks for the stages of a screen's lifecycle, including an extra refresh stage.
 */
package com.norlelor.video.lib.share.ifmanager.account;

public interface LifecycleCallback {
    void onCreate();
    void onRefresh();
    void onStart();
    void onResume();
    void onPause();
    void onStop();
}
