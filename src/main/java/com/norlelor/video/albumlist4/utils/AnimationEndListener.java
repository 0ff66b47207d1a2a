/*
 * When a view animation ends, clears the view's SHAKE_X and SHAKE_Y tags. It then posts a
 * LayerResetRunnable that restores the layer type captured at construction.
 */
package com.norlelor.video.albumlist4.utils;

import android.view.View;
import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final int layerType;

    final View view;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setTag(AnimationUtils.SHAKE_X, null);
        view.setTag(AnimationUtils.SHAKE_Y, null);
        // Posting moves setLayerType out of the animation callback and onto a later pass of the
        // view's message queue.
        view.post(new LayerResetRunnable(this));
    }

    AnimationEndListener(View view, int layerType) {
        this.view = view;
        this.layerType = layerType;
    }
}
