/*
 * Receives the result of one split-image download started by ImageLoader2.loadBitmap. It stores
 * the bitmap in the loader's memory cache and queues a PostLoadTask on a background job, which
 * fans the result out to every request waiting on that URL. The initiating request's load type and
 * start time travel with it to the final callback.
 */
package com.norlelor.video.app.player.ui.seekimage.cache;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;

/**
 * 图像加载回调类
 */
class ImageLoadCallback extends IImageCallbackV2 {

    final int loadType;

    final long startTime;

    final ImageLoader2 loader;

    ImageLoadCallback(ImageLoader2 loader, int loadType, long startTime) {
        this.loader = loader;
        this.loadType = loadType;
        this.startTime = startTime;
    }


    @Override
    public void onFailure(ImageRequest request, Exception exception) {
        LogUtils.d("Player/Ui/ImageUtils", "loadBitmap >> onFailure ------- !! exception=", exception != null ? exception
                .toString() : "");

        // A failed load drops its pending entry. The next loadBitmap for that URL then issues a
        // fresh download instead of joining a waiting list that nothing will serve.
        if (!loader.pendingRequests.isEmpty()) {
            loader.pendingRequests.remove(request.getUrl());
        }
    }

    @Override
    public void onSuccess(ImageRequest request, Bitmap netBitmap) {
        LogUtils.d("Player/Ui/ImageUtils", "loadBitmap >> onSuccess mIsSeekPreStop=", loader.stopped);

        // After cancel() the result is unwanted, so its bitmap reference is released at once and
        // nothing is cached or dispatched.
        if (loader.stopped) {
            if (netBitmap != null) {
                ImageLoader2.recycleBitmap(netBitmap);
            }
            return;
        }
        if (netBitmap == null) {
            LogUtils.d("Player/Ui/ImageUtils", "loadBitmap >> onSuccess-------  netBitmap = null !! ");
            return;
        }

        String splitUrl = request.getUrl();

        // 拆分图进入内存缓存
        Bitmap bitmap = loader.memoryCache.get(splitUrl);
        // If another load already cached this URL, the cached copy wins and the new bitmap is
        // released, so each URL keeps a single bitmap.
        if (bitmap == null) {
            Bitmap preBitmap = loader.memoryCache.put(splitUrl, netBitmap);
            if (preBitmap != null) {
                LogUtils.d("Player/Ui/ImageUtils", "preBitmap != null");
                ImageLoader2.recycleBitmap(preBitmap);
            }
        } else {
            LogUtils.d("Player/Ui/ImageUtils", "mMemoryBitmapCache.get(splitUrl) == null");
            ImageLoader2.recycleBitmap(netBitmap);
        }

        JM.postAsync(new PostLoadTask(this, splitUrl));
    }

}
