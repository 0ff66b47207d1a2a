/*
 * Callback pair: onActive gets the reason for activity, and onIdle signals idleness.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy;

public interface ActiveStateListener {
    void onActive(IActiveReason reason);
    void onIdle();
}
