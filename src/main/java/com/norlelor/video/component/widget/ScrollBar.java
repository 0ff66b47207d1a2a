/*
 * Draws a scroll thumb drawable along the right edge of a view, using the scroll values passed to
 * setScrollParams. draw needs a non-null thumb and those values set first, since it reads them
 * without checks.
 */
package com.norlelor.video.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.norlelor.video.component.utils.DensityUtil;

public class ScrollBar {
    private int offset;
    private int scrollExtent;
    private int scrollPosition;
    private Drawable thumb;
    private int totalLength;
    private int viewLength;
    private Rect padding = new Rect();
    /**
     * Static, so every constructor call resets the minimum for all instances to
     * DensityUtil.dip2px(context, 40).
     */
    private static int minThumbSize;

    public ScrollBar(Context context) {
        this(context, null);
    }

    public void draw(Canvas canvas) {
        // Thumb length is scrollPosition squared over totalLength, floored at minThumbSize; for
        // example, scrollPosition 1000 and totalLength 4000 give round(1000000 / 4000) = 250.
        int thumbSize = Math.max(minThumbSize, Math.round(((float) this.scrollPosition * this.scrollPosition) / totalLength));
        int right = this.viewLength - padding.right;
        // Width comes from the drawable's minimum width, measured leftward from the right padding.
        int left = right - this.thumb.getMinimumWidth();
        // With zero padding, scrollExtent 1500 and that 250 thumb, top is round((1000 - 250) *
        // 1500 / (4000 - 1000)) = 375, plus offset.
        int top = this.padding.top + Math.round((float) (((this.scrollPosition - this.padding.top) - this.padding.bottom) - thumbSize) * this.scrollExtent / (this.totalLength - this.scrollPosition)) + this.offset;
        this.thumb.setBounds(left, top, right, thumbSize + top);
        this.thumb.draw(canvas);
    }

    public Rect getThumbBounds() {
        return this.thumb.getBounds();
    }

    public Drawable getThumb() {
        return this.thumb;
    }

    public void setThumb(Drawable newThumb) {
        this.thumb = newThumb;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.padding.set(left, top, right, bottom);
    }

    public ScrollBar(Context context, Drawable thumb) {
        this.thumb = thumb;
        minThumbSize = DensityUtil.dip2px(context, 40);
    }

    public void setAlpha(int value) {
        if (this.thumb != null) {
            this.thumb.setAlpha(value);
        }
    }

    public void setColorFilter(ColorFilter colorFilter) {
        if (this.thumb != null) {
            this.thumb.setColorFilter(colorFilter);
        }
    }

    public void setScrollParams(int viewLength, int offset, int totalLength, int scrollExtent, int scrollPosition) {
        this.viewLength = viewLength;
        this.offset = offset;
        this.totalLength = totalLength;
        this.scrollExtent = scrollExtent;
        this.scrollPosition = scrollPosition;
    }
}
