/*
 * Single-method hook that LiveCheckTimer calls on each tick.
 */
package com.norlelor.video.app.opr.live.check;

public interface TimerCallback {
    public void process();
}
