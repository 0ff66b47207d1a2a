package com.norlelor.imageprovider.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.norlelor.imageprovider.logic.RequestProcessor;

import java.util.List;

/**
 * The image provider as its users see it: set-up, cache configuration, loads and cancelling.
 */
public interface IImageProvider {
    void addCaplist(String subFix);

    void clearMemoryCache();

    void enable(boolean enable);

    void forceInSampleSize(int forceInSampleSize, int minWidthWhenUseSetInSampleSize,
            int minHeightWhenUseSetInSampleSize);

    int getBestThreadSize();

    void initialize(Context context);

    void initialize(Context context, String userId);

    boolean isEnableFastSave();

    RequestProcessor load(ImageRequest request);

    void loadImage(ImageRequest imageRequest, IImageCallback callBack);

    void loadImage(ImageRequest imageRequest, Activity activity, IImageCallbackV2 callback);

    void loadImage(ImageRequest imageRequest, View view, IImageCallbackV2 callback);

    void loadImageFromFile(ImageRequest imageRequest, IImageCallback callBack);

    void loadImages(List<ImageRequest> imageRequestList, IImageCallback callBack);

    void loadImages(List<ImageRequest> imageRequestList, Activity activity, IImageCallbackV2 callback);

    void loadImages(List<ImageRequest> imageRequestList, View view, IImageCallbackV2 callback);

    void openMemoryMonitor();

    void openTimeTracker();

    void recycleResource(View view);

    void setBitmapPoolSize(int bitmapPoolSize);

    void setDecodeConfig(Bitmap.Config config);

    void setDiskCacheCount(int diskCacheCount);

    void setDiskCacheEnable(boolean enable);

    void setDiskCacheSize(int diskCacheSize);

    void setEnableAshmemInMemoryCache(boolean enable);

    void setEnableDebugLog(boolean debug);

    void setEnableDnsLog(boolean enable);

    void setEnableFastSave(boolean enable);

    void setEnableScale(boolean enableScale);

    void setMemoryCacheEnable(boolean enable);

    void setMemoryCacheSize(int memoryCacheSize);

    void setTagId(int globalTagId);

    void setThreadSize(int threadSize);

    void setUserAgentVersion(String version);

    void stopAllTasks(String fromTag);

    @Deprecated
    void stopAllTasks();
}
