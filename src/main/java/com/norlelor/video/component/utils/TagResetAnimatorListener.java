/*
 * At the end of an Animator run, clears the view's ANIMATION_X and ANIMATION_Y tags when resetTags
 * is false, then notifies the optional callback.
 */
package com.norlelor.video.component.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class TagResetAnimatorListener extends AnimatorListenerAdapter {
    final AnimationUtils.AnimationCallback callback;
    final boolean resetTags;
    final View view;

    TagResetAnimatorListener(boolean resetTags, View view, AnimationUtils.AnimationCallback callback) {
        this.resetTags = resetTags;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!this.resetTags) {
            this.view.setTag(AnimationUtils.ANIMATION_X, null);
            this.view.setTag(AnimationUtils.ANIMATION_Y, null);
        }
        // A null callback is allowed and is skipped; the tag step above runs either way.
        if (this.callback != null) {
            this.callback.onAnimationEnd();
        }
    }
}
