/*
 * Plays the swap animation between two views that ViewUtils2.playSwapAnimation builds, and keeps
 * the returned AnimatorSet so it can be queried or cancelled. When the animation ends, the
 * listener is told whether cancelRoll stopped it.
 */
package com.norlelor.video.app.player.multiscene.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import com.norlelor.video.widget.util.LogUtils;

public class RollAnimation {
    private final String logTag = "RollAnimation@" + Integer.toHexString(hashCode());

    private AnimatorSet animatorSet;

    /**
     * This flag is reset by every start and set only by cancelRoll. Animator calls onAnimationEnd
     * after a cancel as well, so the listener then receives true.
     */
    private boolean cancelled = false;

    public void startRoll2(final View iconLayout, final View swapLayout, long duration, final OnRollEndListener listener) {
        LogUtils.d(logTag, "startRoll()");
        cancelled = false;
        animatorSet = ViewUtils2.playSwapAnimation(iconLayout, swapLayout, duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onRollEnd(cancelled);
                }
            }
        });
    }

    public void cancelRoll() {
        // It cancels only a running set, so a roll that has already finished is never flagged as
        // cancelled.
        final boolean isRunning = animatorSet != null && animatorSet.isRunning();
        LogUtils.d(logTag, "cancel() isRunning：", isRunning);
        if (isRunning) {
            cancelled = true;
            animatorSet.cancel();
        }
    }

    public boolean isRolling() {
        final boolean isRunning = animatorSet != null && animatorSet.isRunning();
        LogUtils.d(logTag, "isRunning() ：", isRunning);
        return isRunning;
    }

    public interface OnRollEndListener {
        void onRollEnd(boolean cancel);
    }
}
