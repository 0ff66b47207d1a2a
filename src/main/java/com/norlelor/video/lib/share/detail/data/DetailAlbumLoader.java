/*
 * Holds a static thread pool, built once at class load and shared by every user of the class, for
 * background load work, plus an enum naming the kinds of load.
 */
package com.norlelor.video.lib.share.detail.data;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DetailAlbumLoader {
    public static enum LoadType {
        FULLLOAD_QUICK,
        FULLLOAD_NORMAL,
        NO_CREATE_PLAYER,
        RESUME_LOAD,
        SWITCH_LOAD,
        TOTAL_SWITCH_LOAD,
        TINY_BUY_SUCCESS,
        HALF_LOGIN_RESULT,
        HALF_WECHAT_RESULT,
        FULLOAD_SECOND,
    }

    private static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Two to four core threads: 8 cores give min(7, 4) = 4, and 2 cores give max(2, 1) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CORE_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CORE_COUNT * 2 + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "DetailLoader#" + threadNumber.getAndIncrement());
        }
    };

    /**
     * Threads past the core size start only once these 64 slots fill; with the queue full and
     * MAX_POOL_SIZE threads busy, the default policy rejects the task with
     * RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(64);

    public static final ThreadPoolExecutor EXECUTOR;

    static {
        ThreadPoolExecutor e = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30L, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);
        // Lets even core threads end after 30 idle seconds.
        e.allowCoreThreadTimeOut(true);
        EXECUTOR = e;
    }
}
