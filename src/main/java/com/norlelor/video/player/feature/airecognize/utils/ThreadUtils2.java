/*
 * Provides a shared cached thread pool whose threads are LargeStackThreads named
 * "[ThreadUtils]#n", together with a main-looper Handler and a main-thread check. The pool creates
 * threads on demand and reuses idle ones, so work given to execute2 never waits for a free thread.
 */
package com.norlelor.video.player.feature.airecognize.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils2 {
    private static final ThreadFactory threadFactory = new WorkerThreadFactory();
    private static ExecutorService executor = Executors.newCachedThreadPool(threadFactory);
    private static Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    static class WorkerThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so the first thread is "[ThreadUtils]#1". The counter is atomic because the
         * pool may create threads from several submitting threads at once.
         */
        private final AtomicInteger counter = new AtomicInteger(1);

        WorkerThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable r) {
            return new LargeStackThread(r, "[ThreadUtils]#" + this.counter.getAndIncrement());
        }
    }

    /**
     * A null runnable is ignored instead of reaching the executor.
     */
    public static void execute2(Runnable runnable) {
        Log.d("ThreadUtils", "execute()");
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * Threads without a Looper get null from myLooper, so they report false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
