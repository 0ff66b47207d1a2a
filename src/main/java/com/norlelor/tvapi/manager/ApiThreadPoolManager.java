/*
 * Shares one fixed pool of two threads for API work, exposed either directly or as an RxJava
 * Scheduler.
 */
package com.norlelor.tvapi.manager;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiThreadPoolManager {
    /**
     * Created when the class loads; threads are named like HttpFactory:1/2, and the counter rises
     * with each thread the pool creates.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        private AtomicInteger sThreadIndex = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable task) {
            String threadName = "HttpFactory:" + sThreadIndex.incrementAndGet() + "/" + 2;
            return new Thread(task, threadName);
        }
    });

    /**
     * Each call wraps the same executor in a new Scheduler, so all callers share the same two
     * threads.
     */
    public static Scheduler getScheduler() {
        return Schedulers.from(sExecutor);
    }

    public static ExecutorService getThreadPool() {
        return sExecutor;
    }
}
