/*
 * A process-wide, main-thread bitmap cache for image tabs, keyed by image URL. The LruCache is
 * created on the first cacheBitmap and holds at most 36 entries; an entry that is evicted,
 * replaced or cleared has its bitmap reference released. prepareTabImages succeeds only when a
 * tab's default, focus and select images are all cached. It then stores the computed image width
 * in tabItem.tabStyle, which the adapter later uses as the tab width.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import android.graphics.Bitmap;
import android.support.annotation.MainThread;
import android.util.LruCache;

import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.widget.util.LogUtils;

@MainThread
class TabImageCache {
    private static LruCache<String, Bitmap> cache;

    static void cacheBitmap(String url, Bitmap bitmap) {
        if (cache == null) {
            // No sizeOf override, so the limit of 36 counts entries, not bytes.
            cache = new LruCache<String, Bitmap>(36) {
                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    LogUtils.d("ImageTabCache", "entryRemoved, evicted: ", evicted, " key: ", key);
                    if (oldValue != null) {
                        ImageUtils.releaseBitmapReference(oldValue);
                    }
                }
            };
        }
        cache.put(url, bitmap);
    }

    static void clear() {
        LogUtils.d("ImageTabCache", "clear");
        // Evicting releases every cached bitmap; the next cacheBitmap creates a new cache.
        if (cache != null) {
            cache.evictAll();
        }
        cache = null;
    }

    // scales the widest bitmap to the given height, capped at the max image width
    private static int computeImageTabWidth(int height,
                                            Bitmap defaultBitmap, Bitmap focusBitmap, Bitmap selectBitmap) {
        int imageWidth = -1;
        if (defaultBitmap != null && focusBitmap != null && selectBitmap != null) {
            Bitmap maxBm = (focusBitmap.getWidth() > defaultBitmap.getWidth()) ? focusBitmap : defaultBitmap;
            maxBm = (selectBitmap.getWidth() > maxBm.getWidth()) ? selectBitmap : maxBm;
            int maxWidth = maxBm.getWidth();
            imageWidth = Math.min((int)((float)height / maxBm.getHeight() * maxWidth), TabDimens.maxImageWidth);
        }
        return imageWidth;
    }

    static boolean prepareTabImages(TabItem tabItem, TabImageLoadCallback loadCallback) {
        Bitmap defaultBitmap = getCachedBitmap(tabItem.tabModel.getDefaultImage());
        Bitmap focusBitmap = getCachedBitmap(tabItem.tabModel.getFocusImage());
        Bitmap selectBitmap = getCachedBitmap(tabItem.tabModel.getSelectImage());
        int tabWidth;
        boolean loadSuccess = false;
        if (defaultBitmap != null && selectBitmap != null && focusBitmap != null) {
            tabWidth = computeImageTabWidth(tabItem.height, defaultBitmap, focusBitmap, selectBitmap);
            // tabStyle is set whenever all three images are present, even if the computed width is
            // not positive.
            tabItem.tabStyle = tabWidth;
            // The callback fires and true is returned only for a positive width.
            if (tabWidth > 0) {
                loadSuccess = true;
            }
        }
        if (loadSuccess) {
            if (loadCallback != null) {
                loadCallback.success();
            }
        }
        return loadSuccess;
    }

    static Bitmap getCachedBitmap(String imageUrl) {
        // Returns null before the first cacheBitmap and after clear.
        return cache != null ? cache.get(imageUrl) : null;
    }
}
