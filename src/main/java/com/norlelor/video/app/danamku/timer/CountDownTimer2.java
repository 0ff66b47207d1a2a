/*
 * Counts whole seconds on a java.util.Timer and, once the count reaches the timeout, stops itself
 * and posts the callback to the Handler's thread. pause halts counting while ticks continue.
 * startTimer, stopTimer and each tick share the object's lock, and a tick whose task was replaced
 * or cleared returns at once.
 */
package com.norlelor.video.app.danamku.timer;

import android.os.Handler;

import com.norlelor.video.widget.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimer2 {

    public interface TimeoutCallback {
        void onTimeout();
    }

    private Timer timer = null;
    private TimerTask timerTask = null;
    private boolean paused = false;
    private boolean running = false;
    private int elapsed = 0;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, which is where onTimeout
     * runs.
     */
    private Handler handler = new Handler();

    public boolean isRunning() {
        return running;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * While a task exists, a repeat call only resets the count; the first call's timeout and
     * callback stay in use.
     */
    public synchronized void startTimer(final int timeout, final TimeoutCallback callback) {
        elapsed = 0;
        running = true;

        if (null == timer) {
            timer = new Timer();
        }

        if (null == timerTask) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (CountDownTimer2.this) {
                        if (timerTask != this) {
                            return;
                        }

                        // The first tick runs at once, so timeout 3 fires on the fourth tick,
                        // about 3 s after start, and timeout 0 fires immediately.
                        if (elapsed >= timeout) {
                            LogUtils.d("CountDownTimerTools", "startTimer() time is out");
                            // stopTimer clears pending Handler messages, so the post must come
                            // after it; a stop before delivery drops the onTimeout.
                            stopTimer();

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onTimeout();
                                }
                            });

                            return;
                        }

                        if (paused) {
                            return;
                        }

                        elapsed++;
                    }
                }
            };

            timer.schedule(timerTask, 0, 1000);
        }
    }

    public synchronized void stopTimer() {
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }

        handler.removeCallbacksAndMessages(null);

        elapsed = 0;
        paused = false;
        running = false;
    }
}
