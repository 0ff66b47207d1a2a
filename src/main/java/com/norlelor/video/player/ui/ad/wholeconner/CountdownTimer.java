/*
 * Pausable, resettable countdown that reports to a TimeUpListener when its duration ends.
 */
package com.norlelor.video.player.ui.ad.wholeconner;

public interface CountdownTimer {
    void pause();

    void release();

    void reset();

    void setTimeInfo(int duration, int interval);

    void setTimeIsUpListener(TimeUpListener listener);

    void start();
}
