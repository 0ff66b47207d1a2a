/*
 * Tracks tasks currently running in the thread pool; every method is synchronized on the instance.
 * shutdown deprecates each running BitmapHttpTask whose request may be killed and skips those that
 * may not. It removes the other tasks from the pool's queue, then forgets all of them.
 */
package com.norlelor.imageprovider.task;

import com.norlelor.imageprovider.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 控制当前线程池图片请求
 */
public class BitmapRunningQueue
{

    private static final String TAG = "ImageProvider";
    private List<Runnable> mRunningTaskQueue = new ArrayList<Runnable>();

    public synchronized void add(Runnable task)
    {
        mRunningTaskQueue.add(task);
    }

    public synchronized void remove(Runnable task)
    {
        if (mRunningTaskQueue.contains(task))
        {
            mRunningTaskQueue.remove(task);
        }
    }

    public synchronized void shutdown(ThreadPoolExecutor threadPool)
    {
        //停止所有正在下载的图片
        for (Runnable task : mRunningTaskQueue)
        {
            if (task instanceof BitmapHttpTask)
            {
                BitmapHttpTask curTask = (BitmapHttpTask) task;

                if (null != curTask)
                {
                    if (curTask.mImageRequest.getShouldBeKilled())
                    {
                        curTask.mImageRequest.setStopFlag(true);
                        curTask.deprecate();
                    } else
                    {
                        // A request that must not be killed keeps running: it is neither
                        // deprecated nor removed from the pool, though clear still drops it from
                        // this list.
                        continue;
                    }
                }
            }
            threadPool.remove(task);
        }
        mRunningTaskQueue.clear();
        DebugLog.debug(TAG, ">>>>> cancle all task");
    }
}
