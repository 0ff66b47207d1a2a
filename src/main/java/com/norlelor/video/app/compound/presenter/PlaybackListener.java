/*
 * Pairs two no-argument notifications, onNext and onPrevious, neither returning a value.
 */
package com.norlelor.video.app.compound.presenter;

public interface PlaybackListener {
    void onNext();
    void onPrevious();
}
