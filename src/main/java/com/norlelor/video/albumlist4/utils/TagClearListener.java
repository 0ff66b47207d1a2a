/*
 * When an animator ends, clears the view's ANIMATION_X and ANIMATION_Y tags unless keepTags was
 * set at construction.
 */
package com.norlelor.video.albumlist4.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class TagClearListener extends AnimatorListenerAdapter {
    final boolean keepTags;
    final View view;

    TagClearListener(boolean pKeepTags, View pView) {
        keepTags = pKeepTags;
        view = pView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // With keepTags true, both tags outlive the animation and stay on the view.
        if (!keepTags) {
            view.setTag(AnimationUtils.ANIMATION_X, null);
            view.setTag(AnimationUtils.ANIMATION_Y, null);
        }
    }
}
