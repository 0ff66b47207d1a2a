package com.norlelor.uikit.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.norlelor.video.component.utils.ValueAnimation;

import java.lang.ref.WeakReference;

/**
 * Class for common animations.
 * **/
@SuppressWarnings("SpellCheckingInspection")
public class AnimationUtil {
    /**
     * Tag keys come from generateViewId so they are unique ids usable with View.setTag(int,
     * Object) without clashing with other tags.
     */
    private static int ITEM_ZOOM_ANIMATOR = ViewUtils.generateViewId();

    private static int ANIMATION_TEXT_SIZE = ViewUtils.generateViewId();

    public static final int ANIMATION_DURATION = 300;

    private static int DEFAULT_DURATION = 500;

    private static final long DURATION = 500;

    public static final int SHAKE_X = ViewUtils.generateViewId();
    public static final int SHAKE_Y = ViewUtils.generateViewId();

    private static final float CICLE = 3.0f;
    private static final float PX = 4.0f;

    private static final float DEF_ZOOM_RATIO = 1.05f;

    private static final OvershootInterpolator sOvershootInterpolator = new OvershootInterpolator(3.0f);
    private static final LinearInterpolator sLinearInterpolator = new LinearInterpolator();


    /**
     * Holds the view weakly so a pending runnable does not keep a detached view alive; it drops
     * any layer type back to none.
     */
    private static class OnAnimationEndRunnable implements Runnable {
        private final WeakReference<View> viewRef;

        /**
         * Constructor.
         * @param view The view
         *
         * **/
        public OnAnimationEndRunnable(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            View view = viewRef.get();
            if (view != null && view.getLayerType() != View.LAYER_TYPE_NONE) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    /**
     * Interface representing animation callback
     **/
    public interface AnimationCallback {
        void onAnimationEnd();

        void onAnimationCancel();
    }


    /**
     * Animate the zoom size of a text.
     *
     * @param v        The {@link TextView} to animated.
     * @param zoomIn   Specifies whether it is in zoom forward mode.
     * @param ratio    The zoom size.
     * @param duration The animation duration (in milliseconds).
     */
    public static void animTextSize(final TextView v, final boolean zoomIn, float ratio, int duration) {
        // Ends a running text-size animation on this view before starting another, so two
        // animators never fight over the same scale values.
        Object animationObject = v.getTag(ANIMATION_TEXT_SIZE);
        if (animationObject instanceof ValueAnimator) {
            ValueAnimator animator = (ValueAnimator) animationObject;
            animator.end();
        }
        v.setTag(ANIMATION_TEXT_SIZE, null);
        ValueAnimator textSizeAni;
        if (zoomIn) {
            textSizeAni = ValueAnimator.ofFloat(1.0f, ratio);
        } else {
            textSizeAni = ValueAnimator.ofFloat(ratio, 1.0f);
        }
        textSizeAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value scales both the view's Y scale and the text's X scale; for
                // example ratio 1.2 stretches glyphs 20% wider and the view 20% taller.
                float textSize = ((Float) animation.getAnimatedValue()).floatValue();
                v.setScaleY(textSize);
                v.setTextScaleX(textSize);
            }
        });
        textSizeAni.setDuration(duration);
        textSizeAni.setInterpolator(sLinearInterpolator);
        textSizeAni.addListener(new AnimatorListenerAdapter() {
            // On cancel the view is snapped back to unscaled rather than left at an intermediate
            // size.
            public void onAnimationCancel(Animator animation) {
                v.setScaleY(1.0f);
                v.setTextScaleX(1.0f);
            }

            // After a zoom-in ends the animator stays in the tag, so the next call can still find
            // and end it; only a zoom-out clears it.
            public void onAnimationEnd(Animator animation) {
                if (!zoomIn) {
                    v.setTag(ANIMATION_TEXT_SIZE, null);
                }
            }
        });
        v.setTag(ANIMATION_TEXT_SIZE, textSizeAni);
        textSizeAni.start();
    }

    /**
     * Animation from XML.
     *
     * @param context    Context.
     * @param v          View.
     * @param animRsId   The ResId for Animation.
     *
     */
    public static void animationFromXML(Context context, View v, int animRsId) {
        Animation animation = AnimationUtils.loadAnimation(context, animRsId);
        v.startAnimation(animation);
    }

    /**
     * Bottom view animation.
     *
     * @param view      The view.
     * @param isShow    Specifies whether it is display mode.
     * @param duration  The duration (in milliseconds).
     *
     */
    public static void bottomViewAnimation(View view, boolean isShow, int duration) {
        bottomViewAnimation(view, isShow, duration, 1.0f);
    }

    /**
     * Bottom view animation.
     *
     * @param view      The view.
     * @param isShow    Specifies whether it is display mode.
     * @param duration  The duration (in milliseconds).
     * @param startY    The Y offset, relative to the view's height.
     */
    public static void bottomViewAnimation(View view, boolean isShow, int duration, float startY) {
        bottomViewAnimation(view, isShow, duration, startY, null);
    }

    /**
     * Clears the zoom animation that is being applied to the view.
     *
     * @param view The view.
     */
    public static void clearZoomAnimation(View view) {
        if (view == null) {
            return;
        }
        // Reads the ValueAnimation that the zoom path stores under this key.
        ValueAnimation zoomAni = (ValueAnimation) view.getTag(ITEM_ZOOM_ANIMATOR);
        if (zoomAni != null) {
            zoomAni.cancel();
        }
    }

    /**
     * Scale animation when clicked.
     *
     * @param view The view.
     */
    public static void clickScaleAnimation(final View view) {
        // Clicks are blocked until the press animation ends, so rapid repeated clicks cannot stack
        // animations.
        view.setClickable(false);
        float originalScaleX = view.getScaleX();
        float originalScaleY = view.getScaleY();
        // Animates scale down to 0.9 and back to the scale the view had when clicked, over 150 ms.
        ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(view, "scaleX",
                originalScaleX, 0.9f, originalScaleX);
        ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(view, "scaleY",
                originalScaleY, 0.9f, originalScaleY);
        AnimatorSet scaleAnimation = new AnimatorSet();
        scaleAnimation.setDuration(150);
        scaleAnimation.playTogether(scaleAnimationX, scaleAnimationY);
        scaleAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A view that lost focus during the press is reset to scale 1, since it should not
                // keep a focus zoom.
                view.setClickable(true);
                if (!view.isFocused()) {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        scaleAnimation.start();
    }

    /**
     * fade animation
     *
     * @param view     The view.
     * @param fromAlpha     From Alpha.
     * @param endAlpha          end Alpha.
     * @param duration The animation duration (in milliseconds).
     * @param listener The Animation Listener.
     */
    public static void fadeAnimation(View view, float fromAlpha, float endAlpha, int duration,
            Animation.AnimationListener listener) {
        AlphaAnimation fadeAnimation = new AlphaAnimation(fromAlpha, endAlpha);
        fadeAnimation.setDuration(duration);
        if (listener != null) {
            fadeAnimation.setAnimationListener(listener);
        }
        view.startAnimation(fadeAnimation);
    }

    /**
     * Fade in animation.
     *
     * @param view       The view.
     * @param startAlpha The start Alpha.
     * @param duration   The animation duration (in milliseconds).
     * @param listener   The Animation Listener.
     */
    public static void fadeInAnimation(View view, float startAlpha, int duration,
            Animation.AnimationListener listener) {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(startAlpha, 1.0f);
        fadeInAnimation.setDuration(duration);
        if (listener != null) {
            fadeInAnimation.setAnimationListener(listener);
        }
        view.startAnimation(fadeInAnimation);
    }

    /**
     * Fade in animation (Custom duration).
     *
     * @param view       The view.
     * @param startAlpha The start Alpha.
     * @param duration   The animation duration (in milliseconds).
     */
    public static void fadeInAnimation(View view, float startAlpha, int duration) {
        fadeInAnimation(view, startAlpha, duration, null);
    }

    /**
     * Fade in animation (Use the default duration).
     *
     * @param view       The view.
     * @param startAlpha The start Alpha.
     */
    public static void fadeInAnimation(View view, float startAlpha) {
        fadeInAnimation(view, startAlpha, DEFAULT_DURATION, null);
    }

    /**
     * Fade out animation (Use the default duration, the view stays visible).
     *
     * @param view The view.
     */
    public static void fadeOutAnimation(View view, float fromAlpha) {
        fadeOutAnimation(view, fromAlpha, DEFAULT_DURATION, false);
    }

    /**
     * Fade out animation (Use the default duration).
     *
     * @param view        The view.
     * @param fromAlpha   The start Alpha.
     * @param isHideAfter Whether to set the view to View.GONE when the animation ends.
     */
    public static void fadeOutAnimation(View view, float fromAlpha, boolean isHideAfter) {
        fadeOutAnimation(view, fromAlpha, DEFAULT_DURATION, isHideAfter);
    }

    /**
     * Fade out animation (Custom duration, optionally SetVisibility(View.Gone) when fade out.)
     *
     * @param view        The view.
     * @param fromAlpha   The start Alpha.
     * @param duration    The animation duration (in milliseconds).
     * @param isHideAfter Whether to set the view to View.GONE when the animation ends.
     */
    public static void fadeOutAnimation(View view, float fromAlpha, int duration, boolean isHideAfter) {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(fromAlpha, 0.0f);
        fadeOutAnimation.setDuration(duration);
        if (isHideAfter) {
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
        }
        view.startAnimation(fadeOutAnimation);
    }

    /**
     * Fade out animation (Custom duration).
     *
     * @param view     The view.
     * @param endAlpha The start Alpha.
     * @param duration The animation duration (in milliseconds).
     * @param listener The Animation Listener.
     */
    public static void fadeOutAnimation(View view, float endAlpha, int duration,
            Animation.AnimationListener listener) {
        fadeAnimation(view, endAlpha, 0.0f, duration, listener);
    }

    /**
     * The default zoom ratio of 5%.
     *
     * @return float
     */
    public static float getDefaultZoomRatio() {
        return DEF_ZOOM_RATIO;
    }

    /**
     * Whether the view is running the zoom animation.
     *
     * @param view The view.
     *
     * @return boolean
     */
    public static boolean isZoomStarted(View view) {
        if (view == null) {
            return false;
        }
        // Reads the same tag that zoomAnimation stores its ValueAnimation under; false when no
        // zoom was ever started on the view.
        ValueAnimation zoomAni = (ValueAnimation)view.getTag(ITEM_ZOOM_ANIMATOR);
        if (zoomAni == null) {
            return false;
        }
        return zoomAni.isRunning();
    }

    /**
     * Shake animation.
     *
     * @param context   The Context.
     * @param v         The view to animated.
     * @param direction The shake direction. Values can be View.FOCUS_UP, View.FOCUS_DOWN,
     *                  View.FOCUS_LEFT, and View.FOCUS_RIGHT.
     *
     */
    public static void shakeAnimation(final Context context, final View v, int direction) {
        shakeAnimation(context, v, direction, DURATION, CICLE, PX);
    }

    /**
     * Starts the zoom animation of the view.
     *
     * @param view      The view.
     * @param autoFocus True to zoom in and bring the view to front, false to zoom out.
     * @param ratio     The zoom size.
     * @param scroll    Whether to use a hardware layer.
     */
    public static void startZoomAnimation(View view, boolean autoFocus, float ratio, boolean scroll) {
        if (view == null) {
            return;
        }
        // Bringing the view to front lets the enlarged view draw over its siblings instead of
        // under them.
        if (autoFocus) {
            view.bringToFront();
        }
        zoomAnimation(view, autoFocus, ratio, ANIMATION_DURATION, scroll);
    }

    /**
     * Top view animation.
     *
     * @param view     The view.
     * @param isShow   Specifies whether it is display mode.
     * @param duration The duration (in milliseconds).
     */
    public static void topViewAnimation(View view, boolean isShow, int duration) {
        topViewAnimation(view, isShow, duration, null);
    }

    /**
     * Translate Animation (values relative to the view's size).
     *
     * @param view          The view.
     * @param xFrom         X's start value for the animation
     * @param xTo           X's end value for the animation
     * @param yFrom         Y's start value for the animation
     * @param yTo           Y's end value for the animation
     * @param duration      The animation duration (in milliseconds).
     * @param interpolator  The Interpolator.
     */
    public static void translateAnimation(View view, float xFrom, float xTo, float yFrom, float yTo, int duration,
            Interpolator interpolator) {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xFrom, Animation.RELATIVE_TO_SELF, xTo,
                Animation.RELATIVE_TO_SELF, yFrom, Animation.RELATIVE_TO_SELF, yTo);
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration(duration);
        view.startAnimation(translateAnimation);
    }

    /**
     * Translate Animation (values relative to the view's size).
     *
     * @param view          The view.
     * @param xFrom         X's start value for the animation
     * @param xTo           X's end value for the animation
     * @param yFrom         Y's start value for the animation
     * @param yTo           Y's end value for the animation
     * @param duration      The animation duration (in milliseconds).
     * @param listener      The AnimationListener.
     */
    public static void translateAnimation(View view, float xFrom, float xTo, float yFrom, float yTo, int duration,
            Animation.AnimationListener listener) {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xFrom, Animation.RELATIVE_TO_SELF, xTo,
                Animation.RELATIVE_TO_SELF, yFrom, Animation.RELATIVE_TO_SELF, yTo);
        translateAnimation.setAnimationListener(listener);
        translateAnimation.setDuration(duration);
        view.startAnimation(translateAnimation);
    }

    /**
     * TranslateAnimation on the X-axis
     *
     * @param view      The view.
     * @param fromX     From X.
     * @param toX       To X.
     * @param duration  The animation duration (in milliseconds).
     * @param interpolator The Interpolator
     */
    public static void translateAnimationX(final View view, float fromX, float toX, int duration, Interpolator interpolator) {
        translateAnimation(view, fromX, toX, 0, 0, duration, interpolator);
    }

    /**
     * TranslateAnimation on the Y-axis
     *
     * @param view      The view.
     * @param fromY     From Y.
     * @param toY       To Y.
     * @param duration  The animation duration (in milliseconds).
     * @param interpolator The Interpolator
     */
    public static void translateAnimationY(final View view, float fromY, float toY, int duration, Interpolator interpolator) {
        translateAnimation(view, 0, 0, fromY, toY, duration, interpolator);
    }

    /**
     * TranslateAnimation on the Y-axis
     *
     * @param view      The view.
     * @param fromY     From Y.
     * @param toY       To Y.
     * @param duration  The animation duration (in milliseconds).
     * @param listener  The AnimationListener.
     */
    public static void translateAnimationY(final View view, float fromY, float toY, int duration, Animation.AnimationListener listener) {
        translateAnimation(view, 0, 0, fromY, toY, duration, listener);
    }

    /**
     * Plays the animation at most once per interval.
     * @param view View .
     * @param timeOut Interval (in milliseconds).
     * @param resId The ResId for Animation.
     *
     */
    public static void viewAnimation(View view, long timeOut, int resId) {
        if (view == null) {
            return;
        }

        // Uses the view's untagged (default) tag for the last play time, so it conflicts with any
        // other use of View.setTag(Object) on the same view.
        Long lastClickTime = (Long) view.getTag();

        // Plays only when never played or when more than timeOut ms have passed; for example
        // timeOut 500 with a last play at 1000 allows the next at 1501.
        if ((lastClickTime == null) || AnimationUtils.currentAnimationTimeMillis() - lastClickTime > timeOut) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), resId));
            view.setTag(AnimationUtils.currentAnimationTimeMillis());
        }
    }

    /**
     * Zoom animation.
     *
     * @param view      The view.
     * @param autoFocus True means "zoom in", which is a forward zoom, 
     *                  and false indicates "zoom out" which is a reverse zoom.
     * @param ratio     The zoom ratio (forward zoom multiples).
     * @param duration  The animation duration (in milliseconds, for forward zoom).
     */
    public static void zoomAnimation(View view, boolean autoFocus, float ratio, int duration) {
        zoomAnimation(view, autoFocus, ratio, duration, true);
    }

    /**
     * Zoom in the view using the default zoom ratio.
     *
     * @param view The view.
     */
    public static void zoomInAnimation(View view) {
        zoomInAnimation(view, DEF_ZOOM_RATIO);
    }

    /**
     * Zoom out the view using the default zoom ratio.
     *
     * @param view The view.
     */
    public static void zoomOutAnimation(View view) {
        zoomOutAnimation(view, DEF_ZOOM_RATIO);
    }

    /**
     * Animation from XML.
     *
     * @param context    Context.
     * @param v          View.
     * @param animRsId   The ResId for Animation.
     * @param listener   The AnimationListener.
     */
    public static void animationFromXML(Context context, final View v, int animRsId, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, animRsId);
        animation.setAnimationListener(listener);
        v.startAnimation(animation);
    }

    /**
     * Bottom view animation.
     *
     * @param view       The view.
     * @param isShow     Specifies whether it is display mode.
     * @param duration   The duration (in milliseconds).
     * @param startY     The Y offset, relative to the view's height.
     * @param listener   The AnimationListener.
     */
    public static void bottomViewAnimation(View view, boolean isShow, int duration, float startY, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        // True shares one interpolator across the translate and alpha children so they move in
        // step.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation;
        AlphaAnimation alphaAnimation;
        if (isShow) {
            // Made visible before the animation starts, otherwise a gone view would show nothing
            // while sliding in.
            view.setVisibility(View.VISIBLE);
            // startY is a fraction of the view's own height; for example 1.0 slides in from one
            // full height below.
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, startY,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, startY);
            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        }
        animationSet.setDuration(duration);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        if (listener != null) {
            animationSet.setAnimationListener(listener);
        }

        view.startAnimation(animationSet);
    }

    /**
     * Zoom animation.
     *
     * @param view      The view.
     * @param autoFocus True means "zoom in", which is a forward zoom, and false indicates
     *                  "zoom out" which is a reverse zoom.
     * @param ratio     The zoom ratio (forward zoom multiples).
     * @param duration  The animation duration (in milliseconds, for forward zoom).
     * @param hasLayer  Whether the hardware layer is supported.
     * @param callback  The AnimationCallback.
     */
    public static void zoomAnimation(final View view, final boolean autoFocus, float ratio, int duration,
            boolean hasLayer, final AnimationCallback callback) {
        ValueAnimation zoomAni;
        // Reuses the animator stored on the view, ending any run in progress first so its final
        // scale is applied before the new run.
        zoomAni = (ValueAnimation) view.getTag(ITEM_ZOOM_ANIMATOR);
        if (zoomAni != null && zoomAni.isRunning()) {
            zoomAni.end();
        }
        view.setTag(ITEM_ZOOM_ANIMATOR, null);

        // Ratio 1 means no zoom: scale is set directly and no animator, layer or listener is
        // created.
        if (ratio == 1.0f) {
            view.setScaleX(ratio);
            view.setScaleY(ratio);
            return;
        }

        // Drawing cache and, if requested, a hardware layer are enabled for the run; the end
        // listener turns the cache off again.
        view.setDrawingCacheEnabled(true);
        if (hasLayer && view.getLayerType() != View.LAYER_TYPE_HARDWARE) {
            Log.d("AnimationUtil", "zoomAnimationPretty: layerType hardware");
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        float startRatio = 1.0f;
        float endRatio = ratio;
        // Zoom out runs from ratio back to 1; zoom in runs from 1 to ratio with an overshoot so
        // the view briefly passes the target.
        if (!autoFocus) {
            startRatio = ratio;
            endRatio = 1.0f;
        }
        if (zoomAni == null) {
            zoomAni = new ValueAnimation();
        }
        zoomAni.setFloatValues(startRatio, endRatio);
        if (autoFocus) {
            zoomAni.setInterpolator(sOvershootInterpolator);
        } else {
            zoomAni.setInterpolator(sLinearInterpolator);
        }
        zoomAni.setDuration(duration);
        view.setTag(ITEM_ZOOM_ANIMATOR, zoomAni);

        zoomAni.setListener(new ValueAnimation.AnimationListener() {
            @Override
            public void onAnimationEnd(ValueAnimation animation) {
                // The hardware layer is kept after zoom in, since the view stays scaled, and
                // removed only after zoom out.
                if (!autoFocus) {
                    if (view.getLayerType() != View.LAYER_TYPE_NONE) {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
                if (view.isDrawingCacheEnabled()) {
                    view.setDrawingCacheEnabled(false);
                }

                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(ValueAnimation animation) {
                // Cancel resets the view to scale 1 rather than leaving it at the value reached so
                // far.
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setDrawingCacheEnabled(false);

                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationUpdate(float scale) {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });

        zoomAni.start();
    }


    /**
     * Shake the view vertically for FOCUS_UP/FOCUS_DOWN, horizontally otherwise.
     * @param context    Context.
     * @param v         The view to animated.
     * @param direction The shake direction. Values can be View.FOCUS_UP, View.FOCUS_DOWN,
     *                  View.FOCUS_LEFT, and View.FOCUS_RIGHT.
     * @param duration  The animation duration.
     * @param cicle     The number of shake cycles.
     * @param px        Amplitude.
     */
    public static void shakeAnimation(final Context context, final View v, int direction, long duration,
            float cicle, float px) {
        if (v == null) {
            return;
        }
        TranslateAnimation translate = null;
        Object animNumObj;
        Object animBoolObj;
        // Only FOCUS_UP and FOCUS_DOWN shake vertically; any other direction value shakes
        // horizontally.
        switch (direction) {
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                animNumObj = v.getTag(SHAKE_Y);
                animBoolObj = v.getTag(SHAKE_X);
                // A shake on the same axis is already running, so the call is ignored to avoid
                // restarting it.
                if (null != animNumObj) {
                    return;
                }

                // A shake on the other axis is running; it is cleared before starting this one.
                if (null != animBoolObj) {
                    v.clearAnimation();
                }
                translate = new TranslateAnimation(0.0f, 0.0f, 0.0f, px);
                v.setTag(SHAKE_Y, translate);
                break;
            default:
                animNumObj = v.getTag(SHAKE_X);
                animBoolObj = v.getTag(SHAKE_Y);
                if (null != animNumObj) {
                    return;
                }

                if (null != animBoolObj) {
                    v.clearAnimation();
                }
                translate = new TranslateAnimation(0.0f, px, 0.0f, 0.0f);
                v.setTag(SHAKE_X, translate);
                break;
        }

        translate.setDuration(duration);
        // CycleInterpolator swings the offset back and forth cicle times over the duration,
        // reaching px in both directions; with the defaults that is 3 cycles of 4 px in 500 ms.
        translate.setInterpolator(new CycleInterpolator(cicle));
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both tags are cleared so the next shake in either direction can start.
                v.setTag(SHAKE_X, null);
                v.setTag(SHAKE_Y, null);

            }
        });
        v.startAnimation(translate);
    }

    /**
     * Top view animation.
     *
     * @param view     The view.
     * @param isShow   Specifies whether it is display mode.
     * @param duration The duration (in milliseconds).
     * @param listener The AnimationListener.
     */
    public static void topViewAnimation(View view, boolean isShow, int duration, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation;
        AlphaAnimation alphaAnimation;
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            // The view is hidden at once; its parent still draws it while the attached slide out
            // runs, and the listener ends with it.
            view.setVisibility(View.GONE);
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        }
        animationSet.setDuration(duration);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        if (listener != null) {
            animationSet.setAnimationListener(listener);
        }
        // setAnimation, unlike startAnimation, only attaches the animation; it runs when the view
        // is next drawn.
        view.setAnimation(animationSet);
    }

    /**
     * Zoom animation.
     *
     * @param view      The view.
     * @param autoFocus True means "zoom in", which is a forward zoom, and false
     *                  indicates "zoom out" which is a reverse zoom.
     * @param ratio     The zoom ratio (forward zoom multiples).
     * @param duration  The animation duration (in milliseconds, for forward zoom).
     * @param hasLayer  Whether the hardware layer is supported.
     */
    public static void zoomAnimation(final View view, final boolean autoFocus, float ratio, int duration, boolean hasLayer) {
        zoomAnimation(view, autoFocus, ratio, duration, hasLayer, null);
    }

    /**
     * Zoom in the view.
     *
     * @param view  The view.
     * @param ratio The zoom ratio.
     */
    public static void zoomInAnimation(View view, float ratio) {
        // Always starts from scale 1, so calling it on a view that is already zoomed makes it jump
        // back to 1 first.
        ObjectAnimator enlargeAniX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, ratio);
        ObjectAnimator enlargeAniY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, ratio);
        AnimatorSet enlargeAni = new AnimatorSet();
        enlargeAni.setDuration(300);
        enlargeAni.playTogether(enlargeAniX, enlargeAniY);
        enlargeAni.start();
    }

    /**
     * Zoom out the view.
     *
     * @param view  The view.
     * @param ratio The zoom ratio.
     */
    public static void zoomOutAnimation(View view, float ratio) {
        ObjectAnimator narrowAniX = ObjectAnimator.ofFloat(view, "scaleX", ratio, 1.0f);
        ObjectAnimator narrowAniY = ObjectAnimator.ofFloat(view, "scaleY", ratio, 1.0f);
        AnimatorSet narrowAni = new AnimatorSet();
        narrowAni.setDuration(300);
        narrowAni.playTogether(narrowAniX, narrowAniY);
        narrowAni.start();
    }

}
