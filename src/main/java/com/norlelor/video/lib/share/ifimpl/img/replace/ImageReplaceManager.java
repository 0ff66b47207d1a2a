package com.norlelor.video.lib.share.ifimpl.img.replace;

import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Keeps the image replace info that the dynamic (cloud) config hands down ("image_replace_info"),
 * re-read from the dynamic cache each time DynamicResult stores a new value.
 */
public class ImageReplaceManager {
    private static final ImageReplaceManager INSTANCE = new ImageReplaceManager();
    private volatile String replaceInfo = "";

    public static ImageReplaceManager getInstance() {
        return INSTANCE;
    }

    public void notifyReplaceInfoChanged() {
        replaceInfo = DynamicCache.get().getString("image_replace_info", "");
        LogUtils.i("ImageReplaceManager", "replace info changed: ", replaceInfo);
    }
}
