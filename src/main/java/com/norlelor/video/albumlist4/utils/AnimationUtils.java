package com.norlelor.video.albumlist4.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The shake of an item that cannot move the focus further, and the zoom of a focused item. The
 * running animations are kept as tags on the view under the keys below.
 */
public final class AnimationUtils {
    static final int ANIMATION_X = 0x7EFFFFEE;
    static final int ANIMATION_Y = 0x7EFFFFED;
    public static final int SHAKE_X = 0x7EFFFFEC;
    public static final int SHAKE_Y = 0x7EFFFFEB;
    private static final long SHAKE_DURATION = 500L;
    private static final float SHAKE_CYCLES = 3f;
    private static final float SHAKE_DISTANCE = 4f;

    private AnimationUtils() {
    }

    /**
     * Shakes the view along the direction (View.FOCUS_*) for half a second; a shake running on
     * that axis is left alone.
     */
    public static void shakeAnimation(Context context, View view, int direction) {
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
        TranslateAnimation shake = vertical ? new TranslateAnimation(0f, 0f, 0f, SHAKE_DISTANCE)
                : new TranslateAnimation(0f, SHAKE_DISTANCE, 0f, 0f);
        shake.setDuration(SHAKE_DURATION);
        shake.setInterpolator(new CycleInterpolator(SHAKE_CYCLES));
        shake.setAnimationListener(new AnimationEndListener(view, view.getLayerType()));
        view.setTag(key, shake);
        view.startAnimation(shake);
    }

    /**
     * Scales the view to scale (zoomIn) or back to 1 over durationMs.
     */
    public static void zoomAnimation(View view, boolean zoomIn, float scale, int durationMs, boolean keepTags) {
        if (view == null) {
            return;
        }
        Object running = view.getTag(ANIMATION_X);
        if (running instanceof ObjectAnimator) {
            ((ObjectAnimator) running).cancel();
        }
        float target = zoomIn ? scale : 1f;
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, view.getScaleX(), target),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, view.getScaleY(), target));
        animator.setDuration(Math.max(0, durationMs));
        animator.addListener(new TagClearListener(keepTags, view));
        view.setTag(ANIMATION_X, animator);
        view.setTag(ANIMATION_Y, animator);
        animator.start();
    }
}
