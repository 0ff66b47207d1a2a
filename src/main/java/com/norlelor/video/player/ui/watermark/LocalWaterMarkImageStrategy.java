/*
 * Decodes watermark images from local files. A cached, unrecycled bitmap is served directly;
 * otherwise the file is decoded on a PriorityThread. The decode reads the bounds first, then
 * scales through the density fields so the bitmap comes out at the dimen_31dp height. Results
 * reach the listener through a main-looper handler, and release clears pending posts from it
 * before the base class recycles the cache.
 */
package com.norlelor.video.player.ui.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.player.ui.ad.frontad.ResourceUtils;
import com.norlelor.imageprovider.util.PriorityThread;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

public class LocalWaterMarkImageStrategy extends AbstractImageStrategy {
    private Handler handler;

    public LocalWaterMarkImageStrategy(WeakReference<Context> context) {
        super(context);
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void decodeImage(final String path) {
        (new PriorityThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Without a context, the file is decoded at its own size.
                    if (LocalWaterMarkImageStrategy.this.contextRef != null && LocalWaterMarkImageStrategy.this.contextRef.get() != null) {
                        int targetHeight = ResourceUtils.getDimensionPixelSize(LocalWaterMarkImageStrategy.this.contextRef.get(), R.dimen.dimen_31dp);
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, opts);
                        opts.inJustDecodeBounds = false;
                        // The scale factor is inTargetDensity / inDensity. For example, a file 62
                        // pixels high with a 31-pixel target decodes at half size, 31 pixels high,
                        // and the width shrinks by the same ratio.
                        if (opts.outHeight > 0 && targetHeight > 0) {
                            opts.inScaled = true;
                            opts.inDensity = opts.outHeight;
                            opts.inTargetDensity = targetHeight;
                        }
                    }

                    // If reading the bounds failed, outHeight is not positive and inDensity stays
                    // 0, so the file decodes unscaled.
                    Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                    if (bitmap != null && opts.inDensity > 0) {
                        // The decoder marks the scaled bitmap with the target "density"; without a
                        // density its pixels are drawn as is, at the target height.
                        bitmap.setDensity(Bitmap.DENSITY_NONE);
                    }
                    if (bitmap != null) {
                        // The notification is posted to the main thread, while putCache runs here
                        // on the decoding thread.
                        LocalWaterMarkImageStrategy.this.notifySuccess(bitmap);
                        LocalWaterMarkImageStrategy.this.putCache(path, bitmap);
                    } else {
                        // A missing or unreadable file makes decodeFile return null, which reaches
                        // the listener as onFailure(null).
                        LocalWaterMarkImageStrategy.this.notifyFailure(null);
                    }
                } catch (Exception e) {
                    LocalWaterMarkImageStrategy.this.notifyFailure(e);
                }

            }
        })).start();
    }

    private void notifyFailure(final Exception exception) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, not when it was queued.
                if (LocalWaterMarkImageStrategy.this.listener != null) {
                    LocalWaterMarkImageStrategy.this.listener.onFailure(exception);
                }

            }
        });
    }

    private void notifySuccess(final Bitmap bitmap) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (LocalWaterMarkImageStrategy.this.listener != null) {
                    LocalWaterMarkImageStrategy.this.listener.onSuccess(bitmap);
                }

            }
        });
    }

    @Override
    public void release() {
        if (this.handler != null) {
            // Removing pending posts first keeps a queued result from handing the listener a
            // bitmap that super.release is about to recycle.
            this.handler.removeCallbacksAndMessages(null);
        }

        super.release();
    }

    @Override
    public void updateImage(String path) {
        // Nothing happens without a listener, so setListener must be called before updateImage.
        if (this.cache != null && this.listener != null) {
            if (this.cache.containsKey(path) && this.cache.get(path) != null && !this.cache.get(path).isRecycled()) {
                this.listener.onSuccess(this.cache.get(path));
            } else {
                this.decodeImage(path);
            }
        }

    }

}
