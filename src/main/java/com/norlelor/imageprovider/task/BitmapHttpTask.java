/*
 * Loads one ImageRequest on a pool thread. run checks for deprecation and validity, registers the
 * task as running and tries the disk cache through BitmapProcess. On a miss it starts an
 * HttpDataFetcher with the task as its callback. Downloaded bytes go to the task loader's
 * decodeBitmap, which reports back through notifyUISuccess, notifyUIFailure, error or callRetry.
 * deprecate sets a volatile flag that turns later success or failure reports into cancel errors.
 */
package com.norlelor.imageprovider.task;

import android.content.Context;

import com.norlelor.afinal.bitmap.core.BitmapCache;
import com.norlelor.afinal.bitmap.core.BitmapProcess;
import com.norlelor.imageprovider.base.CallbackWrapper;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.internal.BitmapResult;
import com.norlelor.imageprovider.logic.ImageProviderImpl;
import com.norlelor.imageprovider.util.DebugLog;
import com.norlelor.imageprovider.util.LoadStep;
import com.norlelor.imageprovider.util.PerfTracker;

import java.io.Serializable;

/**
 * Http下载任务
 */
public class BitmapHttpTask implements HttpDataFetcher.DataFetchCallback, Serializable, Runnable
{
    /**
     * 总共重试的次数
     */
    protected static final int TOTAL_RETRY_COUNT = 2;
    public static boolean sDetectMemoryAgain = true;
    private static final long serialVersionUID = 1L;
    public final ImageRequest mImageRequest;
    /**
     * The identity hash in the tag lets log lines from concurrent tasks be told apart.
     */
    private final String TAG = "ImageProvider/BitmapHttpTask@" + Integer.toHexString(hashCode());
    private Context mContext;
    private BitmapProcess mBitmapProcess;
    private BitmapCache mImageCache;
    /**
     * Counts retries already scheduled. With the default limit of 2, a request is tried at most
     * three times.
     */
    private int mRetryCounter = 0;
    /**
     * Written by deprecate and read by run and the notify methods, which can run on different
     * threads.
     */
    private volatile boolean mIsDeprecated = false;
    private CallbackWrapper mImageCallback;
    private HttpDataFetcher mHttpDataFetcher = new HttpDataFetcher();

    BitmapHttpTask(Context context,
                   ImageRequest imageRequest,
                   CallbackWrapper imageCallback,
                   BitmapProcess bitmapProcess,
                   BitmapCache bitmapCache)
    {
        mContext = context;
        mBitmapProcess = bitmapProcess;
        mImageCache = bitmapCache;
        mImageRequest = imageRequest;
        mImageCallback = imageCallback;
    }

    private String createFilePath(String path)
    {
        int start = path.lastIndexOf("/");
        if (start < 0)
        {
            return null;
        }
        String fileName = path.substring(start + 1, path.length());
        return Long.valueOf(Math.round(Math.random() * 1000)).toString() + "_" + fileName;
    }

    private void downloadByHttp(final ImageRequest request)
    {
        final String url = request.getUrl();
        PerfTracker.mark(request.getUrl(), LoadStep.DOWNLOAD_BEGIN);
        // The fetcher reports back into this task's onDataReady, onError or onCancel.
        this.mHttpDataFetcher.setCallback(this);
        if (DebugLog.debugEnabled)
        {
            DebugLog.debug(TAG, "downloadByHttp: load from net, url = " + url);
        }
        this.mHttpDataFetcher.getFromHttp(url);
    }

    /**
     * Called after a failed decode. A deprecated task reports a cancel and stops. Otherwise, while
     * under the limit, the task re-submits itself and returns true; with the default limit the
     * first two failures retry and the third reports failure.
     */
    public boolean callRetry()
    {
        if (mIsDeprecated)
        {
            error(ImageProviderException.getCanceledException());
            return false;
        }
        if (this.mRetryCounter < this.getTotalRetryCount())
        {
            this.mRetryCounter++;
            this.onRetryDownload();
            return true;
        }
        DebugLog.debug(TAG, "callRetry: limit reached, failed url=" + mImageRequest.getUrl());
        notifyUIFailure(new Exception("IsDeprecated is true"));
        return false;
    }

    public void deprecate()
    {
        if (DebugLog.debugEnabled)
        {
            DebugLog.debug(TAG, String.format("deprecate,mImageRequest=%s", this.mImageRequest));
        }
        this.mIsDeprecated = true;
        if (mHttpDataFetcher != null)
        {
            // Also flags the fetcher as cancelled so a download in progress can stop.
            this.mHttpDataFetcher.setCancled(true);
        }
    }

    /**
     * 错误
     */
    public void error(ImageProviderException ex)
    {
        this.mImageCallback.onError(this.mImageRequest, ex);
    }

    /**
     * 失败
     */
    public void failure(Exception ex)
    {
        mImageCallback.onFailure(mImageRequest, ex);
    }

    public CallbackWrapper getCallback()
    {
        return this.mImageCallback;
    }

    protected ImageRequest getImageRequest()
    {
        return mImageRequest;
    }

    protected int getTotalRetryCount()
    {
        return TOTAL_RETRY_COUNT;
    }

    public boolean isEquals(ImageRequest imageRequest)
    {
        return mImageRequest.equals(imageRequest);
    }

    public boolean isEquals(String url)
    {
        return mImageRequest.getUrl().equals(url);
    }

    /**
     * 通知UI失败
     */
    public void notifyUIFailure(Exception e)
    {
        // A live task passes the exception to failure, and a deprecated one wraps it in a code-100
        // error. A null exception reports nothing in either case.
        if (!this.mIsDeprecated)
        {
            if (e != null)
            {
                this.failure(e);
            }
        } else if (e != null)
        {
            // 当 mIsDeprecated为true的时候总是取消
            this.error(new ImageProviderException(100, "notify ui failure", e));
        }
    }

    /**
     * 通知UI成功
     */
    public void notifyUISuccess(BitmapResult result)
    {
        // Even a successful decode becomes a cancel error once the task has been deprecated.
        if (!this.mIsDeprecated)
        {
            this.success(result);
        } else
        {
            this.error(ImageProviderException.getCanceledException());
        }
    }

    @Override
    public void onCancel()
    {
        DebugLog.info(TAG, ">>>>> BitmapProcess ExitTasksEarly [from http], has canceled,url-" + mImageRequest.getUrl());
        ImageProviderImpl.getInstance().removeRunningTask(this);
        error(new ImageProviderException(100, "http cancel"));
    }

    @Override
    public void onDataReady(GrowableByteBuffer buffer)
    {
        // The downloaded bytes are dropped only when the request is both flagged to stop and
        // marked killable. The buffer is recycled here because decodeBitmap will not run to do it.
        if (mImageRequest.getStopFlag() && mImageRequest.getShouldBeKilled())
        {
            DebugLog.info(TAG, ">>>>> BitmapProcess ExitTasksEarly [from http], has canceled,url-" + mImageRequest.getUrl());
            ImageProviderImpl.getInstance().removeRunningTask(this);
            error(new ImageProviderException(100, "http cancel"));
            if (buffer != null)
                buffer.recycle();
            return;
        }
        PerfTracker.mark(this.mImageRequest.getUrl(), LoadStep.DOWNLOAD_END);
        PerfTracker.logCost(this.mImageRequest.getUrl(), LoadStep.DOWNLOAD_BEGIN, LoadStep.DOWNLOAD_END, "download");
        // Decoding happens synchronously inside this callback; decodeBitmap recycles the buffer
        // and removes this task from the running queue.
        ImageProviderImpl.getInstance().getTaskLoader().decodeBitmap(this, buffer, mImageRequest,
                mImageCache);
    }

    @Override
    public void onError(Exception e)
    {
        ImageProviderImpl.getInstance().removeRunningTask(this);
        // Network errors reach the callback as a cancel-type exception rather than the original e,
        // and they are not retried.
        this.failure(ImageProviderException.getCanceledException());
    }

    protected void onRetryDownload()
    {
        DebugLog.debug(TAG, "onRetryDownload: url=" + mImageRequest.getUrl());
        // Re-queues the whole task, so run starts over with the disk cache check before
        // downloading again.
        ImageProviderImpl.getInstance().addTask(this);
    }

    @Override
    public void run()
    {
        mImageRequest.beginRun();
        if (mIsDeprecated)
        {
            DebugLog.debug(TAG, String.format(">>>>> run(): deprecated,mImageRequest=%s", mImageRequest));
            this.error(ImageProviderException.getCanceledException());
            return;
        }
        if (!ImageRequest.checkRequestValid(mImageRequest))
        {
            DebugLog.warn(TAG, ">>>>> run(): invalid request: "
                    + this.mImageRequest);
            if (!mIsDeprecated)
            {
                failure(new Exception("PARAMS ERROR"));
            } else
            {
                this.error(ImageProviderException.getCanceledException());
            }
            return;
        }
        // Registered before any loading so that BitmapRunningQueue.shutdown can reach it.
        ImageProviderImpl.getInstance().addRunningTask(this);
        BitmapResult result = this.mBitmapProcess.getFromDisk(this.mImageRequest);
        if ((result != null) && (result.getBitmap() != null))
        {
            if (DebugLog.debugEnabled)
            {
                DebugLog.debug(TAG, "run: load from disk cache, url = " + this.mImageRequest.getUrl());
            }
            // Disk hits go straight to the callback, skipping the deprecation check in
            // notifyUISuccess.
            this.mImageCallback.onSuccess(getImageRequest(), result);
            this.mImageCache.addToMemoryCache(mImageRequest, result);
            ImageProviderImpl.getInstance().removeRunningTask(this);
        } else if (result != null && result.isCanceled())
        {
            ImageProviderImpl.getInstance().removeRunningTask(this);
            error(new ImageProviderException(100, "disk cancel"));
        } else
        {
            this.downloadByHttp(mImageRequest);
        }
    }

    public void success(BitmapResult result)
    {
        if (this.mImageCallback != null)
        {
            this.mImageCallback.onSuccess(this.getImageRequest(), result);
        }
    }
}
