/*
 * When a view animation ends, clears the view's shake tags and restores the layer type that was
 * saved when the listener was built.
 */
package com.norlelor.video.component.utils;

import android.view.View;
import android.view.animation.Animation;

final class LayerTypeResetListener implements Animation.AnimationListener {
    final int layerType;
    final View view;

    LayerTypeResetListener(View view, int layerType) {
        this.view = view;
        this.layerType = layerType;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.view.setTag(AnimationUtils.SHAKE_X, null);
        this.view.setTag(AnimationUtils.SHAKE_Y, null);
        // The restore is posted, so it runs on a later turn of the view's message loop rather than
        // inside this end callback.
        this.view.post(new LayerTypeResetRunnable(this));
    }
}
