/*
 * Front end for the inherited thread pool and its running and waiting queues. downloadBitmap wraps
 * a request in a BitmapHttpTask and runs it. When the download finishes, decodeBitmap turns the
 * bytes into a bitmap, scales it to the target size, hands it to the task and writes both caches.
 * cancelAllTasks and the cancelTask overloads act on the waiting and running queues.
 */
package com.norlelor.imageprovider.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.norlelor.afinal.bitmap.core.BitmapCache;
import com.norlelor.afinal.bitmap.core.BitmapDecoder;
import com.norlelor.afinal.bitmap.core.BitmapProcess;
import com.norlelor.afinal.utils.Utils;
import com.norlelor.imageprovider.base.CallbackWrapper;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.internal.BitmapResult;
import com.norlelor.imageprovider.logic.ImageProviderImpl;
import com.norlelor.imageprovider.util.DebugLog;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.imageprovider.util.LoadStep;
import com.norlelor.imageprovider.util.PerfTracker;

public class BitmapTaskLoader extends BitmapThreadPool
{
    private static final String TAG = "ImageProvider/TaskLoader";

    /**
     * 往运行队列添加任务
     *
     * @param task 任务
     */
    public void addRunningTask(Runnable task)
    {
        mRunningQueue.add(task);
    }

    /**
     * 把 Task加入到ThreadPoolExecutor中执行
     *
     * @param task 任务
     */
    protected void addSaveTask(Runnable task)
    {
        mThreadPoolExecutor.execute(task);
    }

    /**
     * 把 Task加入到ThreadPoolExecutor中执行
     *
     * @param task 任务
     */
    public void addTask(BitmapHttpTask task)
    {
        mThreadPoolExecutor.execute(task);
    }

    public void cancelAllTasks()
    {
        // Running tasks are shut down only when clearing the waiting queue reports true.
        if (mWaitingQueue.clear())
        {
            mRunningQueue.shutdown(mThreadPoolExecutor);
        }
    }

    /**
     * 取消Task加载
     *
     * @param url 图片的链接地址
     */
    protected void cancelTask(String url)
    {
        mWaitingQueue.remove(url);
    }

    /**
     * 解码Bitmap
     *
     * @param task         BitmapHttpTask
     * @param buffer         GrowableByteBuffer
     * @param bitmapCache  BitmapCache
     */
    public void decodeBitmap(BitmapHttpTask task, GrowableByteBuffer buffer, ImageRequest request,
                             BitmapCache bitmapCache)
    {
        try
        {
            PerfTracker.mark(request.getUrl(), LoadStep.DECODE_BEGIN);
            BitmapResult bitmapResult;
            // Utils.enableInAshmem picks between the two decoders; both take the same bytes and
            // target size.
            if (Utils.enableInAshmem())
            {
                bitmapResult = BitmapDecoder.decodeByteArrayInAshmem(
                        buffer.getData(),
                        buffer.getOffset(),
                        buffer.getLength(),
                        request.getTargetWidth(),
                        request.getTargetHeight(),
                        request);
            }
            else
            {
                bitmapResult = BitmapDecoder.decodeSampledBitmapFromByteArray(
                        buffer.getData(),
                        buffer.getOffset(),
                        buffer.getLength(),
                        request.getTargetWidth(),
                        request.getTargetHeight(),
                        request);
            }
            Bitmap newBitmap = bitmapResult != null ? bitmapResult.getBitmap() : null;
            //return if new updated bitmap is null
            if (newBitmap == null)
            {
                // The task is removed here and again in finally; removing a task that is already
                // gone does nothing.
                ImageProviderImpl.getInstance().removeRunningTask(task);
                // A failed decode of a request that was stopped and is killable ends with a
                // code-102 error. Any other failed decode goes to callRetry, which may re-run the
                // whole task.
                if (request.getStopFlag() && request.getShouldBeKilled())
                {
                    DebugLog.debug(TAG, ">>>>> BitmapProcess ExitTasksEarly [from http], decode error, url-" + request.getUrl());
                    task.error(new ImageProviderException(102, "decode error"));
                }
                else
                {
                    task.callRetry();
                }
                return;
            }
            // Scaling needs both target dimensions positive and a scale type other than NO_CROP.
            // For example, a 0 x 300 target keeps the decoded size.
            if (request.getTargetWidth() > 0 && request.getTargetHeight() > 0
                    && request.getScaleType() != ImageRequest.ScaleType.NO_CROP)
            {
                newBitmap = ImageUtils.scaleBitmap(newBitmap, request.getTargetWidth(), request.getTargetHeight());
                bitmapResult.setBitmap(newBitmap);
            }
            PerfTracker.mark(request.getUrl(), LoadStep.DECODE_END);
            PerfTracker.logCost(request.getUrl(), LoadStep.DECODE_BEGIN, LoadStep.DECODE_END, "decode image");
            // The callback runs before the memory and disk caches are written.
            if (newBitmap != null)
            {
                PerfTracker.mark(request.getUrl(), LoadStep.WRITE_DISK_BEGIN);
                task.notifyUISuccess(bitmapResult);
                bitmapCache.addToMemoryCache(request, bitmapResult);
                // The raw downloaded bytes, not the scaled bitmap, are passed to the disk cache.
                bitmapCache.addToDiskCache(request, buffer);
                PerfTracker.mark(request.getUrl(), LoadStep.WRITE_DISK_END);
                PerfTracker.logCost(request.getUrl(), LoadStep.WRITE_DISK_BEGIN, LoadStep.WRITE_DISK_END, "write disk");
                PerfTracker.finish(request.getUrl());
            } else {
                task.notifyUIFailure(new Exception("IsDeprecated is true"));
            }
        }
        finally
        {
            // Runs on every path, including the early return, so the buffer must not be used after
            // this method; the task also leaves the running queue here.
            buffer.recycle();
            ImageProviderImpl.getInstance().removeRunningTask(task);
        }
    }

    /**
     * 下载图片
     *
     * @param request    当前Image请求
     * @param bitmapCache BitmapCache
     */
    public void downloadBitmap(Context context, ImageRequest request, CallbackWrapper callback,
                               BitmapProcess bitmapProcess, BitmapCache bitmapCache)
    {
        // The task is not put in the running queue here; its run method registers it once it
        // starts.
        BitmapHttpTask task = new BitmapHttpTask(context, request, callback,
                bitmapProcess, bitmapCache);
        //执行当前网络请求的任务
        mThreadPoolExecutor.execute(task);
    }

    /**
     * 从运行队列删除任务
     *
     * @param task 任务
     */
    public void removeRunningTask(Runnable task)
    {
        mRunningQueue.remove(task);
    }

    /**
     * Removes by request rather than by URL; both overloads act on the waiting queue.
     */
    protected void cancelTask(ImageRequest request)
    {
        mWaitingQueue.remove(request);
    }
}
