/*
 * Runs a 500 ms animation that widens one FeedItemView and narrows another inside a
 * FeedRowItemView. Both widths are read from the views' layout params at construction, and
 * startAnimation does nothing when they are equal. Each frame hands the animated fraction, 0 at
 * the start and 1 at the end, to becomeWide and becomeNarrow; start and end notify both views, and
 * the end also tells the row where the wide view now is. A cancel snaps both views to their final
 * state.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.norlelor.video.widget.util.LogUtils;

public class FeedRowAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    private final FeedRowItemView rowView;
    private final FeedItemView wideView;
    private final FeedItemView narrowView;
    /**
     * Read once at construction, so later layout changes are not seen.
     */
    private final int wideWidth;
    private final int narrowWidth;
    /**
     * Null until startAnimation runs with differing widths; each start creates a new animator.
     */
    private ValueAnimator animator;

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    public FeedRowAnimator(
            FeedRowItemView rowView,
            FeedItemView wideView,
            FeedItemView narrowView) {
        this.rowView = rowView;
        this.wideView = wideView;
        this.narrowView = narrowView;
        wideWidth = wideView.getLayoutParams().width;
        narrowWidth = narrowView.getLayoutParams().width;
    }

    public void startAnimation() {
        // With equal widths no listener callback runs, so the row's wide position is not updated.
        if (wideWidth == narrowWidth) {
            return;
        }

        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(500);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.start();
    }

    public void cancelAnimation() {
        // Only a running animator is cancelled; otherwise nothing happens.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        LogUtils.d("feed/RowAnimation", "onAnimationCancel");

        wideView.becomeWide(1.0f);
        narrowView.becomeNarrow(1.0f);
        rowView.setWideItemPos(wideView);
        wideView.onRowAnimationCancel();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        LogUtils.d("feed/RowAnimation", "onAnimationEnd");

        // The row learns the new wide position only once the animation is over.
        rowView.setWideItemPos(wideView);

        wideView.onRowAnimationEnd();
        narrowView.onRowAnimationEnd();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        LogUtils.d("feed/RowAnimation", "onAnimationStart");

        wideView.onRowAnimationStart();
        narrowView.onRowAnimationStart();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        wideView.becomeWide(fraction);
        narrowView.becomeNarrow(fraction);
    }
}
