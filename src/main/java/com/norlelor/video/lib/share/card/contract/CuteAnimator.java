/*
 * Starts an animation, subscribes to its end and reports whether it is running.
 */
package com.norlelor.video.lib.share.card.contract;

public interface CuteAnimator {
    void startCuteAnim();

    void subscribeAnimEnd();

    boolean isAnimRunning();
}
