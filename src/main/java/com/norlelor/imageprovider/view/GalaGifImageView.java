/*
 * Extends the GIF view so that, on leaving the window, it logs its state and drops its preBitmap
 * reference unless setClearWhenDetached turned that off; the flag defaults to true.
 */
package com.norlelor.imageprovider.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.norlelor.imageprovider.util.DebugLog;

import pl.droidsonroids.gif.GifImageView;

public class GalaGifImageView extends GifImageView {

    private static final String TAG = "ImageProvider/GalaGifImageView";

    private boolean cleanWhenDetached = true;

    private Bitmap preBitmap;

    public GalaGifImageView(Context context) {
        super(context);
    }

    public GalaGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalaGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG,
                    String.format("onDetachedFromWindow: cleanWhenDetached=%b [%s] mPreBitmap=%s", cleanWhenDetached, toString(),
                            preBitmap == null ? "null" : preBitmap.toString()));
        }
        // Only the reference is cleared here and the bitmap is not recycled; with the flag off the
        // reference survives detach.
        if (cleanWhenDetached && (preBitmap != null)) {
            preBitmap = null;
        }
    }

    public void setClearWhenDetached(boolean isClear) {
        cleanWhenDetached = isClear;
    }
}
