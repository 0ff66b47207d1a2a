package com.norlelor.video.lib.share.drawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Shows a picture wider than its bounds at the bounds' height and, once started, scrolls it from
 * its left edge to its right edge at a given speed (dp per second); stop() shows its left edge again.
 * While bound changes are ignored (a tile being resized by an animation), the picture keeps its size.
 */
public class ScrollDrawable extends Drawable implements Animatable, Drawable.Callback {
    private final Drawable drawable;
    private final float density;
    private int scrollSpeed = 60;
    private boolean ignoreBoundChange;
    private float offset;
    private int imageWidth;
    private ValueAnimator animator;

    public ScrollDrawable(Drawable drawable, Context context) {
        this.drawable = drawable;
        this.density = context.getResources().getDisplayMetrics().density;
        drawable.setCallback(this);
    }

    public void setScrollSpeed(int dpPerSecond) {
        this.scrollSpeed = dpPerSecond;
    }

    public void setIgnoreBoundChange(boolean ignore) {
        this.ignoreBoundChange = ignore;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (ignoreBoundChange && imageWidth > 0) {
            return;
        }
        int h = drawable.getIntrinsicHeight();
        int w = drawable.getIntrinsicWidth();
        imageWidth = (h > 0 && w > 0) ? Math.max(bounds.width(), w * bounds.height() / h) : bounds.width();
        drawable.setBounds(0, 0, imageWidth, bounds.height());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int save = canvas.save();
        canvas.clipRect(b);
        canvas.translate(b.left - offset, b.top);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void start() {
        int distance = imageWidth - getBounds().width();
        if (isRunning() || distance <= 0 || scrollSpeed <= 0) {
            return;
        }
        animator = ValueAnimator.ofFloat(offset, distance);
        animator.setDuration((long) ((distance - offset) * 1000f / (scrollSpeed * density)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        offset = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
