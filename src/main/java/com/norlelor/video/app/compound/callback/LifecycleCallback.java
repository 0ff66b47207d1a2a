/*
 * Pairs two no-argument notifications, onStart and onStop; the interface itself enforces no call
 * order.
 */
package com.norlelor.video.app.compound.callback;

public interface LifecycleCallback {
    void onStart();

    void onStop();
}
