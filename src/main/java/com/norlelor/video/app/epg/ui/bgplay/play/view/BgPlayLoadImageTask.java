/*
 * Loads the background-play cover bitmap for one ImageRequestBuilder and reports the result to its
 * CoverLoadListener. loadBitmap picks the source. With no local path it downloads the URL through
 * the downloader, which calls back onSuccess or onFailure. With a local path it checks
 * BitmapMemoryCache and otherwise decodes the file, inside a task given to JM.postAsync. Every
 * path ends in handleLocalFile or a notify method, and the request's localPath is updated so a
 * later load knows whether a usable file exists.
 */
package com.norlelor.video.app.epg.ui.bgplay.play.view;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norlelor.download.DownloaderAPI;
import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IFileCallback;
import com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayBitmapUtils;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

public class BgPlayLoadImageTask implements IFileCallback {
    /**
     * The request being served; its localPath is read to choose the source and written back with
     * the outcome.
     */
    private final ImageRequestBuilder task;
    /**
     * Set at the start of loadBitmap and used only to log elapsed time in the callbacks.
     */
    private long startTime;
    private final String logTag;

    public BgPlayLoadImageTask(ImageRequestBuilder task) {
        this.task = task;
        logTag = LogRecordUtils.buildLogTag(this,"BgPlayLoadImageTask");
    }

    private void handleLocalFile(String localPath) {
        // Decodes at a sample size fitted to the player preview area, so a null here covers both a
        // missing and an unreadable file.
        Bitmap bitmap = BgPlayBitmapUtils.decodeSampledBitmap(localPath, BgPlayViewContent.PLAYER_WIDTH, BgPlayViewContent.PLAYER_HEIGHT);
        if (bitmap != null) {
            task.setLocalPath(localPath);
            notifyLoadSuccess(bitmap);
            // The listener gets the bitmap before it is cached; the cache key is derived from the
            // file name, so later loads of the same path hit memory.
            BitmapMemoryCache.getInstance().addBitmap(localPath, bitmap);
        } else {
            LogUtils.w(logTag, "getBitmapFromDiskCache: Delete invalid file, path=", localPath);
            try {
                FileUtil.delFile(localPath);
            } catch (Exception e) {
                LogUtils.e(logTag, "getBitmapFromDiskCache: delete file failed: ", e);
            }
            // Clearing the path makes the next loadBitmap download the image again instead of
            // retrying the deleted file.
            task.setLocalPath("");
            notifyLoadFailure();
        }
    }


    private void notifyLoadFailure() {
        LogUtils.e(logTag, "onLoadBitmapFailure: took =", SystemClock.elapsedRealtime() - startTime);
        final CoverLoadListener callback = this.task.callback;
        if (callback != null) {
            callback.onDownloadFailed(task);
        } else {
            /*异常case*/
            LogUtils.e(logTag, "onLoadBitmapFailure: callback is null");
        }
    }

    private void notifyLoadSuccess(Bitmap bitmap) {
        LogUtils.e(logTag, "onLoadBitmapSuccess: took =", SystemClock.elapsedRealtime() - startTime);
        final CoverLoadListener callback = this.task.callback;
        if (callback != null) {
            callback.onBitmapLoaded(task, bitmap);
        } else {
            //异常case
            LogUtils.e(logTag, "onLoadBitmapSuccess: callback is null");
        }
    }


    public void loadBitmap() {
        startTime = SystemClock.elapsedRealtime();
        LogUtils.d(logTag, "loadBitmap: netPath = ", task.netPath, ", callback=", task.callback);
        if (TextUtils.isEmpty(task.localPath)) {
            LogUtils.e(logTag, "loadBitmap: localPath is empty");
            // This object is the download callback, so the flow continues in onSuccess or
            // onFailure.
            DownloaderAPI.getDownloader().loadFile(new FileRequest(task.netPath), this);
        } else {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    // The memory cache is checked first; only a miss costs a disk decode.
                    final Bitmap bitmap = BitmapMemoryCache.getInstance().getBitmap(task.localPath);
                    if (bitmap == null) {
                        handleLocalFile(task.localPath);
                    } else {
                        LogUtils.d(logTag, "loadBitmap success from memory cache");
                        notifyLoadSuccess(bitmap);
                    }
                }
            });
        }
    }

    @Override
    public void onFailure(FileRequest request, Exception exception) {
        LogUtils.e(logTag, ",onFailure: ", exception);
        LogUtils.d(logTag, "LoadImageCallback-->onFailure: took =", SystemClock.elapsedRealtime() - startTime, ", ulr =", request.getUrl(), "");
        notifyLoadFailure();
    }

    @Override
    public void onSuccess(FileRequest request, String localPath) {
        LogUtils.d(logTag, "LoadImageCallback-->onSuccess: took =", SystemClock.elapsedRealtime() - startTime, ", ulr =", request.getUrl());
        // A downloaded file goes through the same decode, cache and cleanup steps as a file
        // already on disk.
        handleLocalFile(localPath);
    }
}
