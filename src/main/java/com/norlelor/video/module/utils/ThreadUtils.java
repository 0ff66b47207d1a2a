/*
 * Static entry point that sends Runnables to a replaceable IThreadPool, by default
 * DefaultThreadPool. The default runs tasks on a ScheduledThreadPoolExecutor with one core thread,
 * so immediate and delayed tasks run one at a time in order of when they fall due; it ignores the
 * tag object and its cancel always returns false. Rejected tasks are only logged as a warning.
 */
package com.norlelor.video.module.utils;

import android.support.annotation.Keep;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class ThreadUtils {

    private static IThreadPool sThreadPool = new DefaultThreadPool();

    private ThreadUtils() {

    }

    /**
     * With the default pool this does nothing, since DefaultThreadPool.cancel returns false
     * without touching any task.
     */
    public static void cancel(final Object object) {
        sThreadPool.cancel(object);
    }

    /**
     * 执行一个任务
     *
     * @param runnable 需要执行的任务
     * @param object   任务的标志
     */
    public static void execute(final Runnable runnable, final Object object) {
        sThreadPool.execute(runnable, object);
    }


    /**
     * 延时执行一个runnable
     *
     * @param runnable     runnable
     * @param delayInMills 延迟时间
     */
    public static void execute(final Runnable runnable, final long delayInMills, final Object object) {
        sThreadPool.execute(runnable, delayInMills, object);
    }

    /**
     * 设置线程池
     */
    public static void setThreadPool(final IThreadPool threadPool) {
        // Null is ignored, so sThreadPool is never null; swapping pools does not stop tasks
        // already queued on the old one.
        if (threadPool != null) {
            sThreadPool = threadPool;
        }
    }


    @Keep
    public interface IThreadPool {

        boolean cancel(Object object);

        /**
         * 执行一个runnable
         *
         * @param runnable   runnable
         * @param dispatcher dispatcher
         */
        boolean execute(Runnable runnable, Object dispatcher);

        /**
         * 延时执行一个runnable
         *
         * @param runnable     runnable
         * @param delayInMills 延迟时间
         * @param dispatcher   dispatcher
         */
        boolean execute(Runnable runnable, long delayInMills, Object dispatcher);

    }

    @Keep
    public static class DefaultThreadPool implements IThreadPool {

        /**
         * ScheduledThreadPoolExecutor keeps its pool at the core size, so this single thread
         * handles every task.
         */
        private static final int CORE_POOL_SIZE = 1;
        private final ScheduledThreadPoolExecutor mExecutor;
        /**
         * Numbers threads from 1, giving names like "DefaultThreadPool#1".
         */
        private final AtomicInteger index = new AtomicInteger(1);

        public DefaultThreadPool() {
            mExecutor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable r) {
                    return new Thread(r, "DefaultThreadPool#" + index.getAndIncrement());
                }
            }, new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {
                    // The executor's queue is unbounded, so this is reached only after shutdown;
                    // the task is then dropped with just a warning.
                    LogUtils.w("DefaultThreadPool", "rejectedExecution");
                }
            });
        }

        @Override
        public boolean cancel(final Object object) {
            return false;
        }

        @Override
        public boolean execute(final Runnable runnable, final Object dispatcher) {
            mExecutor.execute(runnable);
            return true;
        }

        @Override
        public boolean execute(final Runnable runnable, final long delay, final Object dispatcher) {
            // The delay is in milliseconds; a zero or negative delay makes the task due at once.
            mExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
            return true;
        }
    }


}
