package com.norlelor.danmaku.danmaku.model;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * What danmakus are drawn onto: a canvas of type T.
 */
public class CanvasTarget<T> {
    private final android.graphics.Canvas canvas;

    public CanvasTarget(android.graphics.Canvas canvas) {
        this.canvas = canvas;
    }

    public android.graphics.Canvas getCanvas() {
        return canvas;
    }

    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        if (canvas != null && bitmap != null) {
            canvas.drawBitmap(bitmap, left, top, paint);
        }
    }
}
