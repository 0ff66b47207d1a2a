/*
 * Callback pair for turning active, with a reason, and for turning inactive.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy;

public interface IActiveStateListener {
    void turnToActive(IActiveReason reason);
    void turnToInActive();
}
