/*
 * Runs the transition between a main view and a secondary view that covers it, in one of two
 * styles picked by the animation type: a horizontal slide for TAB and a scale-and-fade for every
 * other type. enterAIWatch builds the page's parameter bundle through the pingback helper, records
 * the type and starts the matching enter animation. startLeaveAnimation later reads that recorded
 * type, so the leave style mirrors the enter style. The running AnimatorSet is held in one field
 * so cancelAnimation can stop it, and each end listener clears it. The callback gets start and end
 * notices in both directions and must be set before any enter, leave or reset call, because those
 * paths call it directly.
 */
package com.norlelor.video.app.aiwatch.epg;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;

public class AIWatchAnimation {

    private AIWatchPingbackHelper paramsHelper = null;
    private View mainView = null;
    private View secondaryView = null;
    private AIWatchAnimCallback callback = null;
    /**
     * Public and defaulting to TAB, so a leave or reset that runs before any enter uses the slide
     * style.
     */
    public AIWatchUtils.AnimType animType = AIWatchUtils.AnimType.TAB;
    /**
     * The set that is currently running, or null. Each animate method assigns it, and each end
     * listener and cancelAnimation set it back to null.
     */
    AnimatorSet animator;

    public AIWatchAnimation(View mainView, View secondaryView, AIWatchPingbackHelper paramsHelper) {
        this.mainView = mainView;
        this.secondaryView = secondaryView;
        this.paramsHelper = paramsHelper;
    }


    public void enterAIWatch(AIWatchUtils.AnimType animType,
                             String tab_source,
                             String station_id,
                             String station_title,
                             String extra) {
        // If either view or the helper is missing, the call does nothing: no bundle is built, the
        // type is not recorded and no callback fires.
        if (secondaryView == null || mainView == null || paramsHelper == null) {
            return;
        }
        // Passes isFull as true, so the bundle's playlocation is the full-screen value.
        Bundle bundle = paramsHelper.buildParams(animType, tab_source, station_id, station_title, true, extra);
        // The type is stored before any animation starts so the later leave picks the same style.
        // ITEM and BOTTOM both take the scale branch.
        this.animType = animType;

        if (animType == AIWatchUtils.AnimType.TAB) {
            animateInSlide(bundle);
        } else {
            animateInScale(bundle);
        }
    }

    /**
     * Animator.cancel on a running set also delivers onAnimationEnd to its listeners. Cancelling
     * therefore still runs the end block, which hides or keeps the secondary view, sends the end
     * notice to the callback and clears the field.
     */
    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void startLeaveAnimation() {
        if (animType == AIWatchUtils.AnimType.TAB) {
            animateOutSlide();
        } else {
            animateOutScale();
        }
    }

    /**
     * The animation is cancelled before the callback is dropped, so the end notice produced by
     * cancelling still reaches the current callback.
     */
    public void release() {
        cancelAnimation();

        callback = null;
    }

    /**
     * Jumps straight to the hidden state with no animation. It sends the leave start and end
     * notices back to back and restores only the properties the recorded style changes:
     * translation for TAB, and scale and alpha on both views otherwise. It does not cancel a set
     * that is already running.
     */
    public void resetToHidden() {
        callback.onLeaveAIWatchStart(animType);
        secondaryView.setVisibility(View.GONE);
        if (animType == AIWatchUtils.AnimType.TAB) {
            secondaryView.setTranslationX(0);
            mainView.setTranslationX(0);
        } else {
            secondaryView.setAlpha(1f);
            secondaryView.setScaleX(1f);
            secondaryView.setScaleY(1f);
            mainView.setAlpha(1f);
            mainView.setScaleX(1f);
            mainView.setScaleY(1f);
        }
        callback.onLeaveAIWatchEnd(animType);
    }

    public void setCallback(AIWatchAnimCallback callback) {
        this.callback = callback;
    }

    /**
     * This is the scale enter played in reverse. The main view shrinks from 1.2 back to 1 and
     * fades in from 0, while the secondary view shrinks from 1 to 0.7 and fades out. All six
     * animators run together for 400 ms.
     */
    private void animateOutScale() {
        LogUtils.i("AIWatchAnimation", "leaveAIWatchFromOtherAnim...");

        callback.onLeaveAIWatchStart(animType);

        float startScale = 1.2f;
        float endScale = 1f;

        ObjectAnimator scaleAnimator1 = ObjectAnimator.ofFloat(mainView, "scaleX", startScale, endScale);
        ObjectAnimator scaleAnimator2 = ObjectAnimator.ofFloat(mainView, "scaleY", startScale, endScale);
        ObjectAnimator scaleAnimator5 = ObjectAnimator.ofFloat(mainView, "alpha", 0f, 1f);

        ObjectAnimator scaleAnimator3 = ObjectAnimator.ofFloat(secondaryView, "scaleX", 1f, 0.7f);
        ObjectAnimator scaleAnimator4 = ObjectAnimator.ofFloat(secondaryView, "scaleY", 1f, 0.7f);
        // The fade starts at 1, the full opacity the scale enter leaves the secondary view at.
        ObjectAnimator scaleAnimator6 = ObjectAnimator.ofFloat(secondaryView, "alpha", 1f, 0f);

        scaleAnimator1.setInterpolator(new DecelerateInterpolator());
        scaleAnimator2.setInterpolator(new DecelerateInterpolator());
        scaleAnimator1.setInterpolator(new DecelerateInterpolator());

        // The accelerate curve keeps the secondary view mostly opaque early in the fade, then
        // drops it quickly.
        scaleAnimator6.setInterpolator(new AccelerateInterpolator());
        animator = new AnimatorSet();
        animator.playTogether(scaleAnimator1, scaleAnimator2, scaleAnimator5,
                scaleAnimator3, scaleAnimator4, scaleAnimator6);

        // A duration set on the AnimatorSet applies to every child, so all six run for 400 ms.
        animator.setDuration(400L);
        animator.start();

        // The saved rseat and station id pingback values are cleared when a scale leave starts.
        // The slide leave does not clear them.
        PingbackUtils2.saveRseat("");
        PingbackUtils2.saveStationId("");
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden first and then reported. Scale and alpha go back to 1
                // afterwards, so the hidden view is left with neutral properties.
                secondaryView.setVisibility(View.GONE);
                callback.onLeaveAIWatchEnd(animType);

                secondaryView.setAlpha(1f);
                secondaryView.setScaleX(1f);
                secondaryView.setScaleY(1f);

                animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Slides both views back by the main view's measured width. For example, with a width of 1920
     * the main view moves from 1920 to 0 and the secondary view from 0 to -1920, off the left
     * edge, over 500 ms. A width of 0 from an unmeasured view means nothing moves.
     */
    private void animateOutSlide() {
        int width = mainView.getMeasuredWidth();
        callback.onLeaveAIWatchStart(animType);

        ObjectAnimator ainmator1 = ObjectAnimator.ofFloat(mainView, "translationX", width, 0f);
        ObjectAnimator ainmator2 = ObjectAnimator.ofFloat(secondaryView, "translationX", 0f, -width);

        animator = new AnimatorSet();
        animator.setInterpolator(new DecelerateInterpolator());
        animator.playTogether(ainmator1, ainmator2);
        animator.setDuration(500L);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                secondaryView.setVisibility(View.GONE);
                callback.onLeaveAIWatchEnd(animType);

                // Translation is reset only after the view is hidden, so the jump back to 0 is
                // never visible.
                secondaryView.setTranslationX(0);
                animator = null;
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });

    }

    /**
     * The secondary view is made visible before the animators start so its fade-in and its growth
     * from 0.7 to 1 are seen. Meanwhile the main view grows from 1 to 1.2 and fades out.
     */
    private void animateInScale(Bundle bundle) {
        LogUtils.i("AIWatchAnimation", "toAIWatchFromOtherAnim...");

        secondaryView.setVisibility(View.VISIBLE);
        callback.onGotoAIWatchStart(bundle, animType);

        float startScale = 1f;
        float endScale = 1.2f;

        ObjectAnimator scaleAnimator1 = ObjectAnimator.ofFloat(mainView, "scaleX", startScale, endScale);
        ObjectAnimator scaleAnimator2 = ObjectAnimator.ofFloat(mainView, "scaleY", startScale, endScale);
        ObjectAnimator scaleAnimator5 = ObjectAnimator.ofFloat(mainView, "alpha", 1f, 0f);

        ObjectAnimator scaleAnimator3 = ObjectAnimator.ofFloat(secondaryView, "scaleX", 0.7f, 1f);
        ObjectAnimator scaleAnimator4 = ObjectAnimator.ofFloat(secondaryView, "scaleY", 0.7f, 1f);
        ObjectAnimator scaleAnimator6 = ObjectAnimator.ofFloat(secondaryView, "alpha", 0f, 1f);

        scaleAnimator1.setInterpolator(new DecelerateInterpolator());
        scaleAnimator2.setInterpolator(new DecelerateInterpolator());
        scaleAnimator1.setInterpolator(new DecelerateInterpolator());

        scaleAnimator6.setInterpolator(new AccelerateInterpolator());
        animator = new AnimatorSet();
        animator.playTogether(scaleAnimator1, scaleAnimator2, scaleAnimator5,
                scaleAnimator3, scaleAnimator4, scaleAnimator6);
        animator.setDuration(400L);
        animator.start();

        // In this listener, the start, cancel and repeat methods name their parameter animator,
        // which hides the outer field. onAnimationEnd names its parameter animation, so its
        // assignment clears the field.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                secondaryView.setVisibility(View.VISIBLE);
                callback.onGotoAIWatchEnd(animType);

                animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * The main view is pushed right by its measured width while the secondary view comes in from
     * the left. For example, with a width of 1280 the main view moves from 0 to 1280 and the
     * secondary view from -1280 to 0, over 500 ms.
     */
    private void animateInSlide(Bundle bundle) {
        int width = mainView.getMeasuredWidth();

        secondaryView.setVisibility(View.VISIBLE);
        callback.onGotoAIWatchStart(bundle, animType);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mainView, "translationX", 0f, width);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(secondaryView, "translationX", -width, 0f);

        animator = new AnimatorSet();
        animator.setInterpolator(new DecelerateInterpolator());
        animator.playTogether(animator1, animator2);
        animator.setDuration(500L);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                secondaryView.setVisibility(View.VISIBLE);
                callback.onGotoAIWatchEnd(animType);
                animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
