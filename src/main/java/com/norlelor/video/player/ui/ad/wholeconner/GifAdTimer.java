/*
 * Counts down one pausable duration on the main thread, then hands a stored action code to its
 * listener. start() posts a delayed message for the part of the duration not yet counted. pause()
 * cancels that message and adds the elapsed time to a running total. reset() clears the total and
 * the duration, so the next setTimeInfo begins a fresh count.
 */
package com.norlelor.video.player.ui.ad.wholeconner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.widget.util.LogUtils;

public class GifAdTimer implements CountdownTimer {
    private TimeUpListener timeIsUpListener;
    /**
     * This is not a period of time: it is the action code passed back in onTimeUp, and reset()
     * leaves it unchanged.
     */
    private int interval;
    private int duration = 0;
    private long startTime = 0;
    /**
     * Milliseconds counted across earlier start and pause runs, so a resume waits only for what is
     * left.
     */
    private long accumulatedTime = 0;
    private boolean isTiming = false;
    /**
     * Bound to the main looper, so message 1, and with it onTimeUp, runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                GifAdTimer.this.onTimeUp();
            }
        }
    };

    private void onTimeUp() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimer", "timeIsUp mTimerListener = " + this.timeIsUpListener);
        }
        TimeUpListener timeUpListener = this.timeIsUpListener;
        if (timeUpListener != null) {
            timeUpListener.onTimeUp(this.interval);
        }
    }

    @Override
    public void start() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimer", "startTiming mIsTiming = " + this.isTiming);
        }
        // Calling start() while the timer runs does nothing. After the timer fires this flag stays
        // set, so start() stays a no-op until pause() or reset() is called.
        if (!this.isTiming) {
            this.isTiming = true;
            this.startTime = System.currentTimeMillis();
            this.handler.removeCallbacksAndMessages(null);
            // Example: a duration of 5000 with 2000 already counted gives remain 3000, so the
            // listener fires 3 seconds later.
            int remain = this.duration - ((int) this.accumulatedTime);
            if (remain > 0) {
                this.handler.sendEmptyMessageDelayed(1, remain);
            } else {
                // A zero or used-up duration reports at once, synchronously inside start().
                onTimeUp();
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d("ad/GifAdTimer", "startTiming remain =  " + remain);
            }
        }
    }

    @Override
    public void setTimeInfo(int duration, int interval) {
        this.duration = duration;
        this.interval = interval;
    }

    @Override
    public void setTimeIsUpListener(TimeUpListener listener) {
        this.timeIsUpListener = listener;
    }

    @Override
    public void pause() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimer", "pauseTiming mIsTiming = " + this.isTiming + "，mDuration = " + this.duration + "，mAllReadyCountTime = " + this.accumulatedTime);
        }
        if (this.isTiming) {
            this.isTiming = false;
            this.handler.removeMessages(1);
            // Adds this run's wall-clock time so the next start() subtracts it; for example,
            // starting at 1000 and pausing at 3500 adds 2500.
            this.accumulatedTime += System.currentTimeMillis() - this.startTime;
            if (LogUtils.mIsDebug) {
                LogUtils.d("ad/GifAdTimer", "pauseTiming mAllReadyCountTime = " + this.accumulatedTime);
            }
        }
    }

    @Override
    public void release() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimer", "release ");
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.isTiming = false;
        this.timeIsUpListener = null;
    }

    @Override
    public void reset() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("ad/GifAdTimer", "reset ");
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.isTiming = false;
        this.duration = 0;
        this.startTime = 0;
        this.accumulatedTime = 0;
    }
}
