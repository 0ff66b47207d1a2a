package com.norlelor.uikit.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A fixed number of worker threads shared by many handlers: each registered ThreadHandler gets a
 * Handler on the next thread in turn, and its messages run there.
 */
public class HandlerThreadPool {
    private final HandlerThread[] mThreads;
    private int mNext;

    public HandlerThreadPool(String name, int size) {
        mThreads = new HandlerThread[Math.max(1, size)];
        for (int i = 0; i < mThreads.length; i++) {
            mThreads[i] = new HandlerThread(name + "-" + i);
        }
    }

    public synchronized void registerHandler(final ThreadHandler threadHandler) {
        HandlerThread thread = mThreads[mNext];
        mNext = (mNext + 1) % mThreads.length;
        if (!thread.isAlive()) {
            thread.start();
        }
        threadHandler.mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                threadHandler.handleMessage(this, msg);
            }
        };
    }

    public synchronized void unregisterHandler(ThreadHandler threadHandler) {
        if (threadHandler != null && threadHandler.mHandler != null) {
            threadHandler.mHandler.removeCallbacksAndMessages(null);
        }
    }

    public abstract static class ThreadHandler {
        private Handler mHandler;

        public Handler get() {
            return mHandler;
        }

        public void handleMessage(Message msg) {
        }

        public void handleMessage(Handler handler, Message msg) {
            handleMessage(msg);
        }
    }
}
