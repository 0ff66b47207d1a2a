package com.norlelor.imageprovider.task;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads that load images: a fixed-size pool, the queue of tasks waiting for it and the list
 * of tasks running in it.
 */
public class BitmapThreadPool {
    private static final int MAX_THREADS = 4;
    private static final AtomicInteger THREAD_COUNTER = new AtomicInteger(0);

    protected final WaitingQueue mWaitingQueue = new WaitingQueue();
    protected final BitmapRunningQueue mRunningQueue = new BitmapRunningQueue();
    protected ThreadPoolExecutor mThreadPoolExecutor;

    public BitmapThreadPool() {
        createThreadPool(calculateBestThreadCount());
    }

    /** One thread a processor, at most four. */
    public static int calculateBestThreadCount() {
        return Math.max(1, Math.min(MAX_THREADS, Runtime.getRuntime().availableProcessors()));
    }

    /** Creates the pool, or resizes it once it exists; a size below 1 is taken as 1. */
    public synchronized void createThreadPool(int threadSize) {
        int size = Math.max(1, threadSize);
        if (mThreadPoolExecutor == null) {
            mThreadPoolExecutor = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS,
                    mWaitingQueue.queue, new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "ImageProvider-" + THREAD_COUNTER.incrementAndGet());
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
            mThreadPoolExecutor.allowCoreThreadTimeOut(true);
        } else if (size > mThreadPoolExecutor.getMaximumPoolSize()) {
            mThreadPoolExecutor.setMaximumPoolSize(size);
            mThreadPoolExecutor.setCorePoolSize(size);
        } else {
            mThreadPoolExecutor.setCorePoolSize(size);
            mThreadPoolExecutor.setMaximumPoolSize(size);
        }
    }

    /**
     * Tasks waiting for a thread. Removing a task tells its callback that it was cancelled.
     */
    protected static class WaitingQueue {
        final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

        /**
         * Drops the waiting tasks whose request may be killed; returns false when any task had to
         * be kept.
         */
        public boolean clear() {
            boolean cleared = true;
            Iterator<Runnable> iterator = queue.iterator();
            while (iterator.hasNext()) {
                Runnable runnable = iterator.next();
                if (runnable instanceof BitmapHttpTask) {
                    BitmapHttpTask task = (BitmapHttpTask) runnable;
                    if (!task.mImageRequest.getShouldBeKilled()) {
                        cleared = false;
                        continue;
                    }
                    iterator.remove();
                    cancel(task);
                }
            }
            return cleared;
        }

        public void remove(String url) {
            Iterator<Runnable> iterator = queue.iterator();
            while (iterator.hasNext()) {
                Runnable runnable = iterator.next();
                if (runnable instanceof BitmapHttpTask && ((BitmapHttpTask) runnable).isEquals(url)) {
                    iterator.remove();
                    cancel((BitmapHttpTask) runnable);
                }
            }
        }

        public void remove(ImageRequest request) {
            Iterator<Runnable> iterator = queue.iterator();
            while (iterator.hasNext()) {
                Runnable runnable = iterator.next();
                if (runnable instanceof BitmapHttpTask && ((BitmapHttpTask) runnable).isEquals(request)) {
                    iterator.remove();
                    cancel((BitmapHttpTask) runnable);
                }
            }
        }

        private static void cancel(BitmapHttpTask task) {
            task.mImageRequest.setStopFlag(true);
            task.deprecate();
            task.error(ImageProviderException.getCanceledException());
        }
    }
}
