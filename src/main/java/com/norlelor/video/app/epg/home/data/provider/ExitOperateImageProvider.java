package com.norlelor.video.app.epg.home.data.provider;

import com.norlelor.video.app.epg.home.data.model.ExitOperateImageModel;

/**
 * The exit dialog's locally cached operate image: the model and how many times caching one has
 * succeeded. No job caches an exit operate image, so until one sets it
 * the dialog finds none and keeps its default image.
 */
public class ExitOperateImageProvider {
    private static final ExitOperateImageProvider INSTANCE = new ExitOperateImageProvider();

    private volatile ExitOperateImageModel operateImageModel;
    private volatile int cacheSuccessCount;

    public static ExitOperateImageProvider getInstance() {
        return INSTANCE;
    }

    public ExitOperateImageModel getOperateImageModel() {
        return operateImageModel;
    }

    public int getCacheSuccessCount() {
        return cacheSuccessCount;
    }
}
