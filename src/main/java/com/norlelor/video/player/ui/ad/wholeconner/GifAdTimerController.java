/*
 * Alternates an ad between a show phase and a hide phase using one GifAdTimer. setTimeInfo stores
 * both lengths, arms the timer for the show phase and enters that phase at once. When the timer
 * fires, the callback arms it for the opposite phase, then switches state and tells the
 * GifAdStateListener. The callback never starts the timer itself. startTiming runs it only in the
 * show phase, and pauseTiming pauses it in the show phase but starts it in the hide phase.
 */
package com.norlelor.video.player.ui.ad.wholeconner;

import com.norlelor.video.widget.util.LogUtils;

public class GifAdTimerController implements IGifAdTimerController {
    /**
     * Starts in the hide phase, and reset() returns it there.
     */
    private IGifAdTimerController.GifAdTimerState state = IGifAdTimerController.GifAdTimerState.STATE_IN_HIDE_TIME;
    private CountdownTimer gifAdTimer;
    private GifAdStateListener timeIsUpListener;
    private int duration = 0;
    private int hideDuration = 0;
    /**
     * Receives the action code the timer was armed with: 1 ends the show phase and 0 ends the hide
     * phase.
     */
    private TimeUpListener timeUpCallback = new TimeUpListener() {
        @Override
        public void onTimeUp(int curAction) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("ad/GifAdTimerController", "timeIsUp  state = " + String.valueOf(GifAdTimerController.this.state) + "，mTIUListener = " + String.valueOf(GifAdTimerController.this.timeIsUpListener) + "，mHideDuration = " + GifAdTimerController.this.hideDuration);
            }
            // Arming the timer first matters, because it clears the timer's running flag. A
            // listener that reacts synchronously by calling startTiming or pauseTiming then really
            // restarts the count instead of hitting a no-op.
            GifAdTimerController.this.scheduleNextAction(curAction);
            if (curAction == 1) {
                GifAdTimerController.this.timeToHide();
            } else if (curAction == 0) {
                GifAdTimerController.this.timeToShow();
            }
        }
    };

    public GifAdTimerController() {
        GifAdTimer gifAdTimer = new GifAdTimer();
        this.gifAdTimer = gifAdTimer;
        // The timer's listener is set only here. Releasing the timer clears it, so after release()
        // this controller gets no more phase changes.
        gifAdTimer.setTimeIsUpListener(this.timeUpCallback);
    }

    // Arms the timer for the phase after curAction: 0 counts the show duration, 1 counts the hide interval.
    private void scheduleNextAction(int curAction) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimerController", "initNexDurationAndAction  state = " + this.state + "，mTIUListener = " + this.timeIsUpListener + "，curAction = " + curAction);
        }
        // The reset throws away time counted in the finished phase before the new length is set.
        this.gifAdTimer.reset();
        if (curAction != 0) {
            if (curAction == 1) {
                this.gifAdTimer.setTimeInfo(this.hideDuration, 0);
                return;
            }
            return;
        }
        this.gifAdTimer.setTimeInfo(this.duration, 1);
    }

    private void timeToHide() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimerController", "timeToHide  state = " + this.state + "，mTIUListener = " + this.timeIsUpListener + "，mHideDuration = " + this.hideDuration);
        }
        this.state = IGifAdTimerController.GifAdTimerState.STATE_IN_HIDE_TIME;
        GifAdStateListener gifAdStateListener = this.timeIsUpListener;
        if (gifAdStateListener != null) {
            gifAdStateListener.onTimeToHide();
        }
    }

    private void timeToShow() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimerController", "timeToshow  state = " + this.state + "，mTIUListener = " + this.timeIsUpListener);
        }
        this.state = IGifAdTimerController.GifAdTimerState.STATE_IN_SHOW_TIME;
        GifAdStateListener gifAdStateListener = this.timeIsUpListener;
        if (gifAdStateListener != null) {
            gifAdStateListener.onTimeToShow();
        }
    }

    @Override
    public void startTiming() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimerController", "startTiming state = " + this.state);
        }
        // With a show length of 0 the timer is never started, so the show phase does not end on
        // its own.
        if (this.state == IGifAdTimerController.GifAdTimerState.STATE_IN_SHOW_TIME && this.duration > 0) {
            this.gifAdTimer.start();
        }
    }

    @Override
    public void pauseTiming() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimerController", "pauseTiming state = " + this.state);
        }
        // In the show phase the time already counted is kept, so the next startTiming waits only
        // for the rest.
        if (this.state == IGifAdTimerController.GifAdTimerState.STATE_IN_SHOW_TIME) {
            this.gifAdTimer.pause();
        }
        // In the hide phase this call starts the hide countdown. With a hide length of 0 the show
        // phase never comes back unless setTimeInfo is called again.
        if (this.state == IGifAdTimerController.GifAdTimerState.STATE_IN_HIDE_TIME && this.hideDuration > 0) {
            this.gifAdTimer.start();
        }
    }

    @Override
    public void setTimeIsUpListener(GifAdStateListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimerController", "setTimeIsUpListener  = " + listener);
        }
        this.timeIsUpListener = listener;
    }

    @Override
    public void setTimeInfo(int duration, int interval) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimerController", "setTimeInfo duration = " + duration + "interval = " + interval + "，state = " + this.state);
        }
        this.duration = duration;
        this.hideDuration = interval;
        // Example: setTimeInfo(10000, 30000) arms 10 s of show time with action 1. When that ends,
        // 30 s of hide time is armed with action 0, and the cycle repeats.
        scheduleNextAction(0);
        timeToShow();
    }

    @Override
    public void release() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimerController", "release mState = " + this.state);
        }
        this.timeIsUpListener = null;
        this.gifAdTimer.release();
    }

    @Override
    public void reset() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimerController", "reset mState = " + this.state);
        }
        this.state = IGifAdTimerController.GifAdTimerState.STATE_IN_HIDE_TIME;
        this.duration = 0;
        this.hideDuration = 0;
        this.gifAdTimer.reset();
    }
}
