/*
 * Runs a TimerCallback repeatedly on a daemon java.util.Timer, first after a settable delay and
 * then every fixed period. start replaces the timer without cancelling it, so callers stop before
 * starting, as restart does.
 */
package com.norlelor.video.app.opr.live.check;

import java.util.Timer;
import java.util.TimerTask;

public class LiveCheckTimer {
    private TimerCallback callback;
    private long delay;
    private long period;
    private Timer timer;
    private TimerTask timerTask;

    public LiveCheckTimer(long period, TimerCallback callback) {
        this.callback = callback;
        this.period = this.delay = period;
    }

    public void restart() {
        stop();
        // Resets the first delay to a full period, discarding any delay set through setDelay.
        setDelay(period);
        start();
    }

    public synchronized void setDelay(long delay) {
        this.delay = delay;
    }

    public synchronized void start() {
        timer = new Timer(true);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.process();
                }
            }
        };
        // Repeats are timed from when the previous run actually started, so one late run shifts
        // the later ones.
        timer.schedule(timerTask, delay, period);
    }

    public synchronized void stop() {
        // A no-op when the timer was never started or is already stopped.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

}
