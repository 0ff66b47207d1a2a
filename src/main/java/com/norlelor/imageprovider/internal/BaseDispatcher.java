package com.norlelor.imageprovider.internal;

import com.norlelor.download.model.ImageLoadException;
import com.norlelor.download.model.RunnableCancelList;
import com.norlelor.download.model.SameTaskManager;
import com.norlelor.download.model.TaskQueue;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The download threads and their bookkeeping: a bounded queue of waiting tasks, the tasks that
 * run, and the downloads under way that later requests for the same file join. A task that finds
 * the queue full fails with "too many tasks".
 */
public class BaseDispatcher {
    private static final int THREAD_COUNT = 3;
    private static final int MAX_WAITING_TASKS = 128;
    private static final AtomicInteger THREAD_COUNTER = new AtomicInteger(0);

    /** Shared with the tasks, which leave it when their download ends. */
    protected static final SameTaskManager sameTasks = new SameTaskManager();
    protected final RunnableCancelList runningTasks = new RunnableCancelList();
    protected final TaskQueue taskQueue = new TaskQueue(MAX_WAITING_TASKS);
    protected final ThreadPoolExecutor executor;

    public BaseDispatcher() {
        executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 30L, TimeUnit.SECONDS,
                taskQueue.getQueue(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "ImageProvider-Download" + THREAD_COUNTER.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                }, new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor pool) {
                        if (r instanceof DownloadTask) {
                            ((DownloadTask) r).finish(null, new ImageLoadException(ImageLoadException.TOO_MANY_TASKS));
                        }
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }
}
