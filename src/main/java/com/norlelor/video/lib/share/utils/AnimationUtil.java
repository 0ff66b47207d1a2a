package com.norlelor.video.lib.share.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.norlelor.video.component.utils.ValueAnimation;

/**
 * The screens' animations: the common ones (zoom, shake, fades, top and bottom slides) stand in
 * com.norlelor.uikit.utils.AnimationUtil; the alpha, scale, tingle and panel animations are here.
 */
public class AnimationUtil extends com.norlelor.uikit.utils.AnimationUtil {
    private static final int ZOOM_IN_DURATION = 300;
    private static final int ZOOM_OUT_DURATION = 200;
    private static final float TINGLE_CYCLES = 3.0f;
    private static final float TINGLE_PX = 4.0f;

    /** The zoom duration for a view gaining (longer) or losing focus. */
    public static int getZoomAnimationDuration(boolean hasFocus) {
        return hasFocus ? ZOOM_IN_DURATION : ZOOM_OUT_DURATION;
    }

    public static ValueAnimation alphaAnimation(View view, float fromAlpha, float toAlpha, long duration) {
        return alphaAnimation(view, fromAlpha, toAlpha, duration, (ValueAnimation.AnimationListener) null);
    }

    /** Fades the view from one alpha to another; the listener also hears each update. */
    public static ValueAnimation alphaAnimation(final View view, float fromAlpha, float toAlpha, long duration,
                                                final ValueAnimation.AnimationListener listener) {
        ValueAnimation animation = ValueAnimation.ofFloat(fromAlpha, toAlpha);
        animation.setDuration(duration);
        animation.setListener(new ValueAnimation.AnimationListener() {
            @Override
            public void onAnimationUpdate(float value) {
                view.setAlpha(value);
                if (listener != null) {
                    listener.onAnimationUpdate(value);
                }
            }

            @Override
            public void onAnimationEnd(ValueAnimation a) {
                if (listener != null) {
                    listener.onAnimationEnd(a);
                }
            }

            @Override
            public void onAnimationCancel(ValueAnimation a) {
                if (listener != null) {
                    listener.onAnimationCancel(a);
                }
            }
        });
        animation.start();
        return animation;
    }

    public static ObjectAnimator alphaAnimation(View view, float fromAlpha, float toAlpha, long duration,
                                                Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    /** Runs an object animator on the named property through the given values. */
    public static ObjectAnimator startAnimation(View view, String property, long duration, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(duration);
        animator.start();
        return animator;
    }

    public static void scaleAnimation(View view, float fromScale, float toScale, long duration) {
        scaleAnimation(view, fromScale, toScale, duration, false, null);
    }

    /** Scales the view from one size to another, with a hardware layer while it runs if asked. */
    public static void scaleAnimation(final View view, float fromScale, float toScale, long duration,
                                      final boolean hasLayer, final AnimationCallback callback) {
        if (view == null) {
            return;
        }
        if (hasLayer) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        ValueAnimation animation = ValueAnimation.ofFloat(fromScale, toScale);
        animation.setDuration(duration);
        animation.setListener(new ValueAnimation.AnimationListener() {
            @Override
            public void onAnimationUpdate(float value) {
                view.setScaleX(value);
                view.setScaleY(value);
            }

            @Override
            public void onAnimationEnd(ValueAnimation a) {
                if (hasLayer) {
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(ValueAnimation a) {
                if (hasLayer) {
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }
        });
        animation.start();
    }

    /** A short side-to-side shake, as when focus can go no further left or right. */
    public static void horizontalTingleAnimation(View view, long duration) {
        if (view != null) {
            shakeAnimation(view.getContext(), view, View.FOCUS_LEFT, duration, TINGLE_CYCLES, TINGLE_PX);
        }
    }

    /** A short up-and-down shake, as when focus can go no further up or down. */
    public static void verticalTingleAnimation(View view, long duration) {
        if (view != null) {
            shakeAnimation(view.getContext(), view, View.FOCUS_UP, duration, TINGLE_CYCLES, TINGLE_PX);
        }
    }

    /** Zooms the view about its left edge's middle. */
    public static void zoomLeftAnimation(View view, boolean autoFocus, float ratio, int duration) {
        if (view == null) {
            return;
        }
        view.setPivotX(0);
        view.setPivotY(view.getHeight() / 2f);
        zoomAnimation(view, autoFocus, ratio, duration);
    }

    /** Slides and fades the view: in (alpha 0 to 1) or out (1 to 0), after startOffset ms. */
    public static void translateWithAlpha(View view, boolean fadeIn, int startOffset, float fromX, float toX,
                                          float fromY, float toY, int duration, Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(fromX, toX, fromY, toY));
        set.addAnimation(fadeIn ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f));
        set.setDuration(duration);
        set.setStartOffset(startOffset);
        set.setAnimationListener(listener);
        view.startAnimation(set);
    }

    /**
     * Moves the root along with the menu panel: by offsetY when it hides, back when it shows; with
     * withAlpha it fades to bgAlpha on the way.
     */
    public static void animWithMenuPanel(View root, boolean hide, boolean withAlpha, float offsetY, int duration,
                                         float bgAlpha, Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(hide ? new TranslateAnimation(0, 0, 0, offsetY) : new TranslateAnimation(0, 0, offsetY, 0));
        if (withAlpha) {
            set.addAnimation(hide ? new AlphaAnimation(1f, bgAlpha) : new AlphaAnimation(bgAlpha, 1f));
        }
        set.setDuration(duration);
        set.setFillAfter(hide);
        set.setAnimationListener(listener);
        root.startAnimation(set);
    }

    /** The bottom slide (see the uikit's), with a hardware layer on the view while it runs if asked. */
    public static void bottomViewAnimation(final View view, boolean isShow, final boolean hasLayer, int duration,
                                           float startY, final Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        if (hasLayer) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        bottomViewAnimation(view, isShow, duration, startY, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hasLayer) {
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
    }
}
