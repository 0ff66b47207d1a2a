package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.subscribe;

/**
 * Told when the subscribe state of an album (by its qpId) changes: 1 subscribed, 0 not.
 */
public interface SubscribeStateObserver {
    void onSubscribeStateChanged(String qpId, int status);
}
