/*
 * Receives each produced item through onNext, then onComplete once finished.
 */
package com.norlelor.video.player.feature.interact.player;

public interface MediaCallback<T> {
    void onComplete();

    void onNext(T t);
}
