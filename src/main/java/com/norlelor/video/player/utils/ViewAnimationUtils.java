/*
 * Runs short view animations: a slide with optional fade, plain fades, paired X/Y scaling and a
 * shake, each with an optional end callback. Slides, fades and the shake use view Animation
 * objects started with startAnimation. Scaling uses ObjectAnimator on the scaleX and scaleY
 * properties, so the final scale stays set on the view. The shake marks a view as busy through its
 * tag until the animation ends.
 */
package com.norlelor.video.player.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class ViewAnimationUtils {

    /**
     * Callback for scaleWithCallback, run from the AnimatorSet's end event.
     */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    /**
     * A null view is ignored; this variant always adds the alpha fade.
     */
    public static void slideAndFade(View view, boolean slideIn, int durationMs, float fromYDelta, Animation.AnimationListener listener) {
        if (view != null) {
            startSlideAnimation(view, slideIn, true, durationMs, fromYDelta, listener);
        }
    }

    public static void startSlideAnimation(View view, boolean slideIn, boolean withAlpha, int durationMs, float fromYDelta, Animation.AnimationListener animationListener) {
        if (view != null) {
            TranslateAnimation translateAnimation;
            AlphaAnimation alphaAnimation = null;
            // True makes the child animations share the set's interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            if (slideIn) {
                // Sliding in shows the view first so the animation is visible; sliding out never
                // hides it, which is left to the caller's listener.
                view.setVisibility(View.VISIBLE);
                // Deltas are fractions of the view's own height, so fromYDelta 1.0 starts one view
                // height below the final position and moves to 0.
                translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, fromYDelta, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                if (withAlpha) {
                    alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                }
            } else {
                // Sliding out runs the same path in reverse, from 0 to fromYDelta.
                translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, fromYDelta);
                if (withAlpha) {
                    alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                }
            }
            // The duration set on the AnimationSet applies to each child animation.
            animationSet.setDuration((long) durationMs);
            animationSet.addAnimation(translateAnimation);
            if (withAlpha) {
                animationSet.addAnimation(alphaAnimation);
            }
            if (animationListener != null) {
                animationSet.setAnimationListener(animationListener);
            }
            view.startAnimation(animationSet);
        }
    }

    /**
     * There is no null check, so the view must be non-null; alpha runs from fromAlpha to fully
     * opaque.
     */
    public static void fadeIn(View view, float fromAlpha, int durationMs, Animation.AnimationListener listener) {
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, 1.0f);
        alphaAnimation.setDuration((long) durationMs);
        if (listener != null) {
            alphaAnimation.setAnimationListener(listener);
        }
        view.startAnimation(alphaAnimation);
    }

    /**
     * As fadeIn, but ends fully transparent; the view's visibility is not changed.
     */
    public static void fadeOut(View view, float fromAlpha, int durationMs, Animation.AnimationListener listener) {
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, 0.0f);
        alphaAnimation.setDuration((long) durationMs);
        if (listener != null) {
            alphaAnimation.setAnimationListener(listener);
        }
        view.startAnimation(alphaAnimation);
    }

    public static void scale(View targetView, float from, float to, long durationMs) {
        scaleWithCallback(targetView, from, to, durationMs, null);
    }

    public static void scaleWithCallback(final View targetView, float from, float to, long durationMs, final AnimationEndListener endListener) {
        // The property names resolve to the view's setScaleX and setScaleY, so both axes scale
        // from "from" to "to" together.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(targetView, "scaleX", new float[]{from, to});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(targetView, "scaleY", new float[]{from, to});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(durationMs);
        set.playTogether(new Animator[]{animatorX, animatorY});
        // The end callback also runs when the set is cancelled, since an Animator reports end
        // after cancel.
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }
        });
        set.start();
    }

    public static void shake(final Context context, final View view, int direction, long durationMs, float shakeRate, float shakeDelta) {
        // The view's tag holds the running shake animation, so a second shake is ignored until it ends.
        if (((TranslateAnimation) view.getTag()) == null) {
            TranslateAnimation mTranslateAnimation;
            // Directions 33 and 130 shake vertically; any other value shakes horizontally.
            if (direction == 33 || direction == 130) {
                mTranslateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, shakeDelta);
            } else {
                mTranslateAnimation = new TranslateAnimation(0.0f, shakeDelta, 0.0f, 0.0f);
            }
            view.setTag(mTranslateAnimation);
            mTranslateAnimation.setDuration(durationMs);
            // CycleInterpolator repeats a sine wave shakeRate times, so the view swings between
            // plus and minus shakeDelta and ends back at rest; e.g. shakeRate 2 gives two full
            // swings over durationMs.
            mTranslateAnimation.setInterpolator(new CycleInterpolator(shakeRate));
            mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                // Clearing the tag when the animation finishes lets the next shake on this view
                // start.
                public void onAnimationEnd(Animation animation) {
                    if (view != null) {
                        view.setTag(null);
                        view.setTag(null);
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(mTranslateAnimation);
        }
    }
}
