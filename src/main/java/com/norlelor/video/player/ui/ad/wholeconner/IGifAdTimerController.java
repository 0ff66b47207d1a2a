/*
 * Controls an ad's alternating show and hide phases. The enum names the current phase, and phase
 * changes go to a GifAdStateListener.
 */
package com.norlelor.video.player.ui.ad.wholeconner;

public interface IGifAdTimerController {

    public enum GifAdTimerState {
        STATE_IN_SHOW_TIME,
        STATE_IN_HIDE_TIME
    }

    void pauseTiming();

    void release();

    void reset();

    void setTimeInfo(int duration, int interval);

    void setTimeIsUpListener(GifAdStateListener listener);

    void startTiming();
}
