/*
 * Animates Android views with a one-axis shake built on TranslateAnimation and with scale-up or
 * scale-down zooms. The zooms use either ObjectAnimator properties or ScaleAnimation, chosen by a
 * process-wide switch. Animations in flight are stored as per-view tags under the integer keys
 * below, so a later call on the same view can detect, end or replace them. The shake clears its
 * tags when it finishes, while zoomAnimation ends any earlier animators itself before starting new
 * ones. The simpler zoom helpers keep no state and run a fixed 200 ms animation.
 */
package com.norlelor.video.widget.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public final class AnimationUtils {
    private AnimationUtils() {}
    /**
     * Default target scale for zoomIn(View) and zoomOut(View), a 5% enlargement.
     */
    private static final float DEF_ZOOM_RATIO = 1.05f;
    private static final String TAG = "Player/widget/AnimationUtils";
    private static final int ZOOM_ANIM_DURATION = 200;
    /**
     * Keys for View.setTag(int, Object); zoomAnimation stores its X and Y animators under these
     * two so the next call can end them.
     */
    private static final int ANIMATION_X = 0x7FFFFFFE;
    private static final int ANIMATION_Y = 0x7FFFFFFD;
    /**
     * Mark which axis a shake is running on; the shake's end listener clears both.
     */
    private static final int SHAKE_X = 0x7FFFFFFC;
    private static final int SHAKE_Y = 0x7FFFFFFB;
    /**
     * Read on each call by zoom, zoomIn and zoomOut: true uses property animators, false uses view
     * animations.
     */
    private static boolean sUseAnimator = true;
    /**
     * Shared by all zoomAnimation calls; a tension of 3 makes a zoom-in pass its target scale and
     * settle back.
     */
    private static final OvershootInterpolator sOvershootInterpolator = new OvershootInterpolator(3.0f);
    private static final LinearInterpolator sLinearInterpolator = new LinearInterpolator();


    /**
     * Shakes the view vertically for FOCUS_UP / FOCUS_DOWN, horizontally otherwise.
     */
    public static void shakeAnimation(Context context, final View dstView, int side, long duration, float frequency, float distance) {
        // A shake already running on the same axis makes this call return without doing anything,
        // while one on the other axis is cleared so the new axis takes over. Any side other than
        // up or down shakes horizontally.
        LogUtils.d(TAG, "shakeAnimation direction:" + side + "; view:" + dstView);

        TranslateAnimation shake = null;

        switch(side) {
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:

                final TranslateAnimation tyB = (TranslateAnimation) dstView.getTag(SHAKE_Y);
                if(null != tyB) {
                    return;
                }
                final TranslateAnimation txB = (TranslateAnimation) dstView.getTag(SHAKE_X);
                if(null != txB) {
                    dstView.clearAnimation();
                }

                // Moves only in Y, from 0 to distance; the cycle interpolator turns this into an
                // oscillation around the start.
                shake = new TranslateAnimation(0f, 0f, 0f, distance);
                dstView.setTag(SHAKE_Y, shake);

                break;

            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
            default:
                final TranslateAnimation txA = (TranslateAnimation) dstView.getTag(SHAKE_X);
                if(null != txA) {
                    return;
                }
                final TranslateAnimation tyA = (TranslateAnimation) dstView.getTag(SHAKE_Y);
                if(null != tyA) {
                    dstView.clearAnimation();
                }

                shake = new TranslateAnimation(0f, distance, 0f, 0f);
                dstView.setTag(SHAKE_X, shake);
                break;
        }

        // CycleInterpolator follows sin(2π·frequency·t), so with frequency 2 the view swings out
        // and back twice over the duration and ends where it began.
        shake.setDuration(duration);
        shake.setInterpolator(new CycleInterpolator(frequency));
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.d(TAG, "shakeAnimation onAnimationEnd()");
                // Both tags are cleared, so once any shake ends a new one may start on either
                // axis.
                dstView.setTag(SHAKE_X, null);
                dstView.setTag(SHAKE_Y, null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        dstView.startAnimation(shake);
    }

    public static void zoom(final View dstView, final float fromScale, final float toScale) {
        // The property path changes the view's real scaleX and scaleY. The fallback only changes
        // how the view is drawn, pivoting on its centre, and fillAfter keeps the final scale on
        // screen after the 200 ms.
        if (sUseAnimator) {
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(dstView, "scaleX", fromScale, toScale);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(dstView, "scaleY", fromScale, toScale);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(ZOOM_ANIM_DURATION);
            set.playTogether(animatorX, animatorY);
            set.start();
        } else {
            ScaleAnimation a = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            a.setDuration(ZOOM_ANIM_DURATION);
            a.setFillAfter(true);
            dstView.startAnimation(a);
        }
    }

    /**
     * Reports how a zoomAnimation run finished; both methods are called from the Y animator's
     * listener.
     */
    public interface AnimationCallback{
        void onAnimationEnd();
        void onAnimationCancel();
    }


    /**
     * Scales the view between 1.0 and scale over durationMs, zooming in with overshoot or out
     * linearly. Animators stored on the view are ended first: end() jumps them to their final
     * value and fires their listeners, so an earlier run's callback gets onAnimationEnd before
     * this run starts. A scale of exactly 1.0 sets the scale directly and returns without
     * animating or calling back. Example: zoomIn true with scale 1.1 animates 1.0 to 1.1, briefly
     * going past 1.1.
     */
    public static void zoomAnimation(final View dstView, boolean zoomIn, float scale, int durationMs, boolean useHardwareLayer,
                               final AnimationCallback callback) {
        final boolean zoomInFinal = zoomIn;

        ObjectAnimator oldAnimatorX = (ObjectAnimator)dstView.getTag(ANIMATION_X);
        ObjectAnimator oldAnimatorY = (ObjectAnimator)dstView.getTag(ANIMATION_Y);

        if(null != oldAnimatorX && oldAnimatorX.isRunning()) {
            oldAnimatorX.end();
        }

        if(null != oldAnimatorY && oldAnimatorY.isRunning()) {
            oldAnimatorY.end();
        }

        dstView.setTag(ANIMATION_X, null);
        dstView.setTag(ANIMATION_Y, null);

        dstView.setDrawingCacheEnabled(true);

        ObjectAnimator animatorX = null;
        ObjectAnimator animatorY = null;

        if(zoomIn) {
            if( scale == 1.0f) {
                dstView.setScaleX(scale);
                dstView.setScaleY(scale);
                return;
            }

            animatorX = ObjectAnimator.ofFloat(dstView, "scaleX", 1.0f, scale);
            animatorY = ObjectAnimator.ofFloat(dstView, "scaleY", 1.0f, scale);

            animatorX.setInterpolator(sOvershootInterpolator);
            animatorY.setInterpolator(sOvershootInterpolator);
        } else {
            if(scale == 1.0f) {
                dstView.setScaleX(scale);
                dstView.setScaleY(scale);
                return;
            }

            animatorX = ObjectAnimator.ofFloat(dstView, "scaleX", scale, 1.0f);
            animatorY = ObjectAnimator.ofFloat(dstView, "scaleY", scale, 1.0f);

            animatorX.setInterpolator(sLinearInterpolator);
            animatorY.setInterpolator(sLinearInterpolator);
        }


        if(useHardwareLayer) {
            if(dstView.getLayerType() != View.LAYER_TYPE_HARDWARE) {
                dstView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        animatorX.setDuration(durationMs);
        // Each animator is tagged before it starts, so a call made while it runs finds it under
        // its key.
        dstView.setTag(ANIMATION_X, animatorX);
        animatorX.start();

        animatorY.setDuration(durationMs);
        // Only Y carries a listener; both animators share the duration and start together, so Y's
        // end stands for the pair.
        animatorY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Tags are cleared only after a zoom-out. A finished zoom-in stays tagged, and the
                // isRunning checks above skip ending it again.
                if(! zoomInFinal) {
                    dstView.setTag(ANIMATION_X, null);
                    dstView.setTag(ANIMATION_Y, null);
                }

                dstView.setDrawingCacheEnabled(false);

                if(null != callback) {
                    callback.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled zoom snaps the view back to its natural scale instead of keeping the
                // partial value.
                dstView.setScaleX(1.0f);
                dstView.setScaleY(1.0f);
                dstView.setDrawingCacheEnabled(false);

                if(null != callback) {
                    callback.onAnimationCancel();
                }
            }
        });
        dstView.setTag(ANIMATION_Y, animatorY);
        animatorY.start();
    }


    public static void zoomIn(final View dstView) {
        zoomIn(dstView, DEF_ZOOM_RATIO);
    }

    public static void zoomOut(final View dstView) {
        zoomOut(dstView, DEF_ZOOM_RATIO);
    }

    public static void zoomIn(final View dstView, float scaledUp) {
        if (sUseAnimator) {
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(dstView, "scaleX", 1.0f, scaledUp);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(dstView, "scaleY", 1.0f, scaledUp);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(ZOOM_ANIM_DURATION);
            set.playTogether(animatorX, animatorY);
            set.start();
        } else {
            ScaleAnimation a = new ScaleAnimation(1.0f, scaledUp, 1.0f, scaledUp,
                    Animation.RELATIVE_TO_SELF, 0.50f,
                    Animation.RELATIVE_TO_SELF, 0.50f);
            a.setDuration(ZOOM_ANIM_DURATION);

            a.setFillAfter(true);
            dstView.startAnimation(a);
        }
    }

    /**
     * Here scaledUp is the starting scale, and the view shrinks from it back to 1.0.
     */
    public static void zoomOut(final View dstView, float scaledUp) {
        if (sUseAnimator) {
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(dstView, "scaleX", scaledUp, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(dstView, "scaleY", scaledUp, 1.0f);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(ZOOM_ANIM_DURATION);
            set.playTogether(animatorX, animatorY);
            set.start();
        } else {
            ScaleAnimation a = new ScaleAnimation(scaledUp, 1.0f, scaledUp, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            a.setDuration(ZOOM_ANIM_DURATION);

            a.setFillAfter(true);
            dstView.startAnimation(a);
        }
    }

    public static float getDefaultZoomRatio() {
        return DEF_ZOOM_RATIO;
    }

    public static void setUseAnimator(boolean useAnimator) {
        AnimationUtils.sUseAnimator = useAnimator;
    }
}
