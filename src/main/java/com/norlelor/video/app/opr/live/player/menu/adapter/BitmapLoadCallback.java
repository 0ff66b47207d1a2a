/*
 * Receives the result of one image load started by RecommendVideosAdapter and passes it back to
 * that adapter. It holds only weak references: the adapter through adapterRef, and the target view
 * through the request cookie, which the adapter wraps in a WeakReferenceHolder. A result reaches
 * the adapter only when the adapter and the view can still be reached and the adapter is neither
 * paused nor stopped. Otherwise a successful bitmap is released.
 */
package com.norlelor.video.app.opr.live.player.menu.adapter;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit.WeakReferenceHolder;

import java.lang.ref.WeakReference;

public class BitmapLoadCallback extends IImageCallbackV2 {
    private String imageUrl;
    /**
     * Taken in the constructor, which the adapter calls just before loadImage, so the failure log
     * shows roughly how long the request took.
     */
    private long loadStartTime;
    private WeakReference<RecommendVideosAdapter> adapterRef;

    public BitmapLoadCallback(RecommendVideosAdapter adapter, String imageUrl) {
        this.imageUrl = imageUrl;
        this.loadStartTime = System.currentTimeMillis();
        this.adapterRef = new WeakReference(adapter);
    }

    private void recycleBitmap(Bitmap bitmap) {
        ImageUtils.releaseBitmapReference(bitmap);
    }


    @Override
    public void onFailure(ImageRequest imageRequest, Exception cause) {
        // If the adapter has been collected, nothing can show the result, so the failure is
        // dropped without being logged.
        RecommendVideosAdapter adapter = this.adapterRef.get();
        if (adapter == null) {
            return;
        }
        LiveLog.errorLog(adapter.getLogTag(), "loadBitmap---fail !!! Load,url = ", this.imageUrl, ", consume(time3-time2) = ", System.currentTimeMillis() - this.loadStartTime, "ms");
        if (imageRequest == null) {
            return;
        }
        Object tag = imageRequest.getCookie();
        if (tag instanceof WeakReferenceHolder) {
            tag = ((WeakReferenceHolder) tag).get();
        }

        if (!adapter.isPaused() && !adapter.isStopped() && tag != null) {
            adapter.requestBitmapFailed(imageRequest.getUrl(), tag, cause);
        }
    }

    @Override
    public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
        RecommendVideosAdapter adapter = this.adapterRef.get();
        if (adapter == null) {
            // There is no adapter to display into, so the bitmap reference is released rather than
            // kept.
            this.recycleBitmap(bitmap);
        } else {
            if (bitmap != null && imageRequest != null) {
                Object tag = imageRequest.getCookie();
                if (tag instanceof WeakReferenceHolder) {
                    tag = ((WeakReferenceHolder) tag).get();
                }

                if (!adapter.isPaused() && !adapter.isStopped() && tag != null) {
                    // This debug-only estimate assumes 4 bytes per pixel. For example, a 390 by
                    // 317 bitmap gives 123630 * 4 / 1024 = 482 KB after integer division.
                    int sizeInKB = bitmap.getWidth() * bitmap.getHeight() * 4 / 1024;
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(adapter.getLogTag(), new Object[]{"loadBitmap >> onSuccess, size=", sizeInKB, "KB"});
                    }

                    adapter.displayBitmap(imageRequest.getUrl(), bitmap, tag);
                } else {
                    this.recycleBitmap(bitmap);
                }
            } else {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(adapter.getLogTag(), "loadBitmap >> onSuccess bitmap = null!");
                }

                this.recycleBitmap(bitmap);
            }

        }
    }
}
