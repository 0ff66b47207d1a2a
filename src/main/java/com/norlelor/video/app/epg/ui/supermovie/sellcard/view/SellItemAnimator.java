/*
 * Fades a blocks view and a full-screen background cover out and back in as a pair, using views
 * handed over by bindViews before each fade call; both fades do nothing unless both views are
 * bound. fadeOut sets a busy flag, takes both alphas from 1 to 0 over 350 ms and arms a
 * main-thread fallback that later restores the blocks alpha and clears the flag. fadeIn runs a
 * 0-to-2 value over 700 ms and cancels that fallback when it ends. isRunning combines the flag
 * with both animators so callers can ignore input during a transition.
 */
package com.norlelor.video.app.epg.ui.supermovie.sellcard.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.app.epg.ui.supermovie.fullscreenbg.SuperMovieFullScreenView;
import com.norlelor.video.component.widget.BlocksView;

public class SellItemAnimator {
    private ValueAnimator fadeOutAnimator;
    private ValueAnimator fadeInAnimator;
    /**
     * Stays true from fadeOut until fadeIn ends or the delayed reset runs, so isRunning still
     * reports busy after the fade-out animator itself has stopped.
     */
    private boolean fadingOut;
    private BlocksView blocksView;
    private SuperMovieFullScreenView bgView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // restores the blocks alpha 3 seconds after a fade-out started
    private void scheduleResetAlpha() {
        // Passing null clears every pending runnable on this handler, so back-to-back fade-outs
        // leave a single reset timed from the latest one.
        this.mainHandler.removeCallbacksAndMessages((Object)null);
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SellItemAnimator.this.resetAlpha();
            }
        }, 3000L);
    }

    private boolean hasTargets() {
        return this.blocksView != null && this.bgView != null;
    }

    /**
     * Only the blocks alpha is restored here; the background cover keeps whatever alpha the
     * fade-out left.
     */
    private void resetAlpha() {
        if (this.blocksView != null) {
            this.blocksView.setAlpha(1.0F);
        }

        this.fadingOut = false;
    }

    public void fadeIn() {
        if (this.hasTargets()) {
            // first half fades in the background cover, second half the blocks
            this.fadeInAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 2.0F});
            this.fadeInAnimator.setDuration(700L);
            this.fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float)animation.getAnimatedValue();
                    // One value drives two phases: at 0.5 the cover alpha is 0.5 and the blocks
                    // are untouched; at 1.5 the cover keeps its last value and the blocks alpha is
                    // 0.5.
                    if ((double)value <= 1.0D) {
                        SellItemAnimator.this.bgView.setCoverAlpha(value);
                    } else if ((double)value <= 2.0D) {
                        SellItemAnimator.this.blocksView.setAlpha(value - 1.0F);
                    }

                }
            });
            this.fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Frames may not land exactly on 1.0 or 2.0, so both alphas are forced to
                    // their final value here.
                    SellItemAnimator.this.bgView.setCoverAlpha(1.0F);
                    SellItemAnimator.this.blocksView.setAlpha(1.0F);
                    // The end state already matches what the delayed reset would do, so the
                    // pending reset is dropped.
                    SellItemAnimator.this.mainHandler.removeCallbacksAndMessages((Object)null);
                    SellItemAnimator.this.fadingOut = false;
                }
            });
            this.fadeInAnimator.start();
        }
    }

    public void fadeOut(Animator.AnimatorListener listener) {
        if (this.hasTargets()) {
            this.fadingOut = true;
            this.fadeOutAnimator = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
            this.fadeOutAnimator.setDuration(350L);
            this.fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float)animation.getAnimatedValue();
                    SellItemAnimator.this.blocksView.setAlpha(value);
                    SellItemAnimator.this.bgView.setCoverAlpha(value);
                }
            });
            // The caller's listener hears the fade-out end, which is when the view switches to the
            // next movie.
            this.fadeOutAnimator.addListener(listener);
            this.fadeOutAnimator.start();
            this.scheduleResetAlpha();
        }
    }

    public boolean isRunning() {
        // && binds tighter than ||, so each animator is checked only when it is non-null.
        return this.fadingOut || this.fadeOutAnimator != null && this.fadeOutAnimator.isRunning() || this.fadeInAnimator != null && this.fadeInAnimator.isRunning();
    }

    public void bindViews(BlocksView blocksView, SuperMovieFullScreenView bgView) {
        this.blocksView = blocksView;
        this.bgView = bgView;
    }
}
