/*
 * Holds a decoded Bitmap together with its request URL, target size and caching flags. A reference
 * count decides when a recyclable bitmap may be recycled: acquire and release change it only while
 * a bitmap is present and recycling is allowed. canRecycle reports true once the count drops to 0
 * or below.
 */
package com.norlelor.imageprovider.internal;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.DebugLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片数据
 *
 */
public class BitmapResult {
    public static final String TAG = "ImageProvider/BitmapModel";
    private final String url;
    private int targetHeight;
    private int targetWidth;
    private Bitmap bitmap;

    private final boolean cacheInMemory;
    private final boolean recyclable;
    /**
     * Starts at 1 for the creator's reference. For example, one acquire makes it 2, two releases
     * bring it to 0, and canRecycle then returns true.
     */
    private final AtomicInteger refCount = new AtomicInteger(1);

    private boolean localDrawable;

    /** Set on a result that stands for a read given up because its request was stopped. */
    private boolean canceled;

    /**
     * Builds a placeholder with no bitmap and an empty URL, with memory caching and recycling both
     * off; only the localDrawable flag varies.
     */
    public BitmapResult(boolean localDrawable) {
        this.localDrawable = localDrawable;
        this.cacheInMemory = false;
        this.recyclable = false;
        this.url = "";
    }

    public static BitmapResult fromRequest(Bitmap bitmap, ImageRequest request) {
        // Local drawable requests are never cached in memory and never recyclable, whatever the
        // request's own flags say.
        if (request.isLoadLocalDrawable()) {
            return new BitmapResult(bitmap, request.getUrl(),
                    request.getTargetWidth(), request.getTargetHeight(),
                    false, false);
        }
        return new BitmapResult(bitmap, request.getUrl(),
                request.getTargetWidth(), request.getTargetHeight(),
                request.isCacheInMemory(), request.isResourceRecyclable());
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isLocalDrawable() {
        return localDrawable;
    }

    public void acquire() {
        // With no bitmap or no recycling, the count stays fixed and canRecycle stays false.
        if (bitmap == null || !recyclable) {
            return;
        }

        refCount.incrementAndGet();
        if (DebugLog.debugEnabled) {
            DebugLog.d(TAG, "acquire: acquired = " + refCount.get());
        }
    }

    public void release() {
        if (bitmap == null || !recyclable) {
            return;
        }

        refCount.decrementAndGet();
        if (DebugLog.debugEnabled) {
            DebugLog.d(TAG, "release: acquired = " + refCount.get());
        }
    }

    public int getRefCount() {
        return refCount.get();
    }

    public boolean canRecycle() {
        return bitmap != null && recyclable && refCount.get() <= 0;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public String getCacheKey() {
        // Size is appended only when both sides are positive, so one URL at different sizes gets
        // separate keys. Url "a" at 100x50 gives "a_100_50"; a width of 0 gives just "a".
        if (targetWidth > 0 && targetHeight > 0) {
            return new StringBuilder(url).append("_").append(targetWidth)
                    .append("_").append(targetHeight).toString();
        } else {
            return url;
        }
    }

    public boolean isResourceRecyclable() {
        return recyclable;
    }

    public void clearBitmap() {
        // After this, acquire, release and canRecycle all treat the result as empty.
        this.bitmap = null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private BitmapResult(Bitmap bitmap, String url, int targetW, int targetH,
                         boolean cacheInMemory, boolean recyclable) {
        this.url = url;
        this.targetWidth = targetW;
        this.targetHeight = targetH;
        this.bitmap = bitmap;
        this.cacheInMemory = cacheInMemory;
        this.recyclable = recyclable;
    }
}
