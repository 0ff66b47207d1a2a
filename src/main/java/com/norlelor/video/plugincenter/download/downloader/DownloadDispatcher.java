/*
 * Runs download tasks on one shared thread pool held by a lazily created singleton. By default a
 * single core thread executes tasks in submission order. Because the queue is unbounded, the pool
 * never grows past its core size. setPoolSize lets callers resize core and maximum together.
 */
package com.norlelor.video.plugincenter.download.downloader;

import com.norlelor.basecore.utils.PluginDebugLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manage every download task.
 */
class DownloadDispatcher {

    private static final String TAG = "DownloadDispatcher";

    private static final int CPU_COUNT;

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
    }

    private static final int CORE_POOL_SIZE = 1;

    //最大线程数
    private static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE * 3;
    // 线程存活时间，0表示立即销毁
    private static final long KEEP_ALIVE_SECONDS = 60;

    // 设置一个 ThreadFactory,给每一个创建出来的线程设置一个名字
    private final ThreadFactory sThreadFactory = new ThreadFactory() {

        // Numbers threads from 1, giving names such as "DownloadDispatcher #1".
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "DownloadDispatcher #" + mCount.getAndIncrement());
        }
    };


    private DownloadDispatcher() {
    }

    public static DownloadDispatcher getInstance() {
        return SingleHoler.sInstance;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation ensures only one is created even with concurrent first calls.
     */
    private static class SingleHoler {
        private static final DownloadDispatcher sInstance = new DownloadDispatcher();
    }

    private final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE, // 初始化线程数
            MAXIMUM_POOL_SIZE, // 最大线程数
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, // 非核心线程存活时间
            new LinkedBlockingQueue<Runnable>(), // 缓冲队列
            sThreadFactory
    );

    /**
     * add task to thread pool
     *
     * @param runnable task
     */
    public void addTask(IDownloadTask runnable) {
        PluginDebugLog.runtimeLog(TAG, "add task: " + runnable.toString());
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

    /**
     * remove the pending task from the thread pool
     *
     * @param runnable task
     * @return success or not
     */
    public boolean removePendingTask(IDownloadTask runnable) {
        PluginDebugLog.runtimeLog(TAG, "remove task: " + runnable.toString());
        return THREAD_POOL_EXECUTOR.remove(runnable);
    }

    public void setPoolSize(int poolSize){
        // Values of zero or below are only logged and leave the pool unchanged.
        if(poolSize <= 0 || poolSize >= Integer.MAX_VALUE){
            PluginDebugLog.runtimeLog(TAG, "core pool size is illogical, corePoolSize: " + poolSize);
        }else{
            // The order of the two calls keeps core at or below the maximum; for example, 4 gives core 4 and maximum 9.
            if (poolSize * 2 + 1 >= THREAD_POOL_EXECUTOR.getMaximumPoolSize()) {
                THREAD_POOL_EXECUTOR.setMaximumPoolSize(poolSize * 2 + 1);
                THREAD_POOL_EXECUTOR.setCorePoolSize(poolSize);
            } else {
                THREAD_POOL_EXECUTOR.setCorePoolSize(poolSize);
                THREAD_POOL_EXECUTOR.setMaximumPoolSize(poolSize * 2 + 1);
            }
        }
    }


}
