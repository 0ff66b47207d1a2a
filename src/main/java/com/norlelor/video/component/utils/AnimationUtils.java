package com.norlelor.video.component.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Focus zoom and border shake of the list items. The running animations are kept as tags on the
 * view under the keys below.
 */
public final class AnimationUtils {
    static final int ANIMATION_X = 0x7EFFFFFE;
    static final int ANIMATION_Y = 0x7EFFFFFD;
    static final int SHAKE_X = 0x7EFFFFFC;
    static final int SHAKE_Y = 0x7EFFFFFB;

    private AnimationUtils() {
    }

    public interface AnimationCallback {
        void onAnimationEnd();
    }

    /**
     * Scales the view up to scale (zoomIn) or back to 1 over durationMs.
     */
    public static void zoomAnimation(View view, boolean zoomIn, float scale, int durationMs, boolean useHardwareLayer) {
        zoomAnimation(view, zoomIn, scale, durationMs, useHardwareLayer, null);
    }

    public static void zoomAnimation(View view, boolean zoomIn, float scale, int durationMs, boolean useHardwareLayer,
            AnimationCallback callback) {
        if (view == null) {
            return;
        }
        clearZoomAnimation(view);
        float target = zoomIn ? scale : 1f;
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, view.getScaleX(), target),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, view.getScaleY(), target));
        animator.setDuration(Math.max(0, durationMs));
        animator.addListener(new TagResetAnimatorListener(false, view, callback));
        view.setTag(ANIMATION_X, animator);
        view.setTag(ANIMATION_Y, animator);
        animator.start();
    }

    /**
     * Stops a running zoom where it is.
     */
    public static void clearZoomAnimation(View view) {
        if (view == null) {
            return;
        }
        Object running = view.getTag(ANIMATION_X);
        if (running instanceof ObjectAnimator) {
            ((ObjectAnimator) running).cancel();
        }
        view.setTag(ANIMATION_X, null);
        view.setTag(ANIMATION_Y, null);
    }

    /**
     * Shakes the view along the direction it could not move in; a shake already running on that
     * axis is left alone.
     */
    public static void shakeAnimation(Context context, View view, int direction, long duration, float frequency,
            float distance) {
        if (view == null) {
            return;
        }
        boolean vertical = direction == View.FOCUS_UP || direction == View.FOCUS_DOWN;
        int key = vertical ? SHAKE_Y : SHAKE_X;
        if (view.getTag(key) != null) {
            return;
        }
        if (view.getTag(vertical ? SHAKE_X : SHAKE_Y) != null) {
            view.clearAnimation();
        }
        TranslateAnimation shake = vertical ? new TranslateAnimation(0f, 0f, 0f, distance)
                : new TranslateAnimation(0f, distance, 0f, 0f);
        shake.setDuration(duration);
        shake.setInterpolator(new CycleInterpolator(frequency));
        shake.setAnimationListener(new ShakeTagClearListener(view));
        view.setTag(key, shake);
        view.startAnimation(shake);
    }
}
