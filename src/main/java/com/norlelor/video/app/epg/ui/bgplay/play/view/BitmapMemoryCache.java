/*
 * Process-wide LRU cache of decoded cover bitmaps, measured in kilobytes with a 20 MB limit.
 * Callers pass a file path, and toCacheKey reduces it to the MD5 of the file name without
 * extension, so addBitmap and getBitmap with the same path reach the same entry.
 * BgPlayViewContent.doStop empties it through clearAll.
 */
package com.norlelor.video.app.epg.ui.bgplay.play.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

public class BitmapMemoryCache extends LruCache<String, Bitmap> {
    private static final class InstanceHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call.
         */
        private static final BitmapMemoryCache INSTANCE = new BitmapMemoryCache();
    }

    /**
     * "/a/b/cover.jpg" gives "cover". Paths without a dot after the last slash give "", so all such
     * paths share one key.
     */
    private String getFileNameWithoutExtension(String absPath) {
        if (!TextUtils.isEmpty(absPath)) {
            int lIndex = absPath.lastIndexOf("/");
            int rIndex = absPath.lastIndexOf(".");
            if (lIndex != -1 && rIndex > lIndex) {
                return absPath.substring(lIndex + 1, rIndex);
            }
        }
        return "";
    }

    public static BitmapMemoryCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String toCacheKey(String key) {
        key = getFileNameWithoutExtension(key);
        // Files with the same name in different directories get the same key, so one can replace
        // the other.
        return StringUtils.md5(key);
    }

    private final String logTag = LogRecordUtils.buildLogTag(this, "BitmapMemoryCache");

    /**
     * init cache size
     */
    private BitmapMemoryCache() {
        // 20 * 1024 KB is 20 MB, because sizeOf also counts in KB.
        this(20 * 1024);
    }

    /**
     * init
     *
     * @param maxSize value is based on kilobytes
     */
    @SuppressWarnings("WeakerAccess")
    private BitmapMemoryCache(int maxSize) {
        super(maxSize);
        LogUtils.i(logTag, "create BitmapMemoryCache, maxSize=", maxSize / 1024, "MB");
    }

    public void addBitmap(String key, Bitmap bitmap) {
        if (bitmap != null) {
            LogUtils.d(logTag, "addBitmapToMemoryCache: key=", key, ", getByteCount =", bitmap.getByteCount() / 1024, "KB");
            put(toCacheKey(key), bitmap);
        } else {
            LogUtils.w(logTag, "addBitmapToMemoryCache: bitmap is null, key =", key);
        }
    }

    public void clearAll() {
        LogUtils.d(logTag, "clearAll:before clear, size =", size());
        if (size() > 0) {
            // evictAll calls entryRemoved for each entry, so every removal is logged.
            evictAll();
        }
        LogUtils.d(logTag, "clearAll:clear end, size =", size());
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        LogUtils.d(logTag, "entryRemoved: size =", size(), "KB");
    }


    public Bitmap getBitmap(String key) {
        return get(toCacheKey(key));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // A 1530x860 ARGB_8888 bitmap is 5,263,200 bytes, counted as 5139, so three fit under
        // 20480; integer division counts a bitmap under 1 KB as 0.
        return value.getByteCount() / 1024;
    }
}
