package com.norlelor.video.lib.share.utils;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Watches the main thread: every period a tick is posted to it; when the tick has not run by the
 * next check, the main thread is reported as blocked (with its stack) in the log.
 */
public class AnrWatcher {
    private static final String TAG = "AnrWatcher";
    private static final AnrWatcher INSTANCE = new AnrWatcher();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ticked;
    private Thread thread;

    public static AnrWatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void start(final long periodMs) {
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    ticked = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ticked = true;
                        }
                    });
                    try {
                        Thread.sleep(periodMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!ticked) {
                        StringBuilder stack = new StringBuilder();
                        for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
                            stack.append("\n\tat ").append(e);
                        }
                        LogUtils.e(TAG, "main thread blocked for ", periodMs, "ms", stack.toString());
                    }
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }
}
