package com.norlelor.danmaku.danmaku.model;

import android.graphics.Bitmap;

/**
 * A danmaku drawn once into a bitmap, reused until its text changes.
 */
public class DrawCache<T> {
    public Bitmap bitmap;

    public DrawCache(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void destroy() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
