/*
 * When a view animation ends, clears the view's tags keyed by AnimationUtils.SHAKE_X and SHAKE_Y;
 * unlike LayerTypeResetListener, it leaves the layer type as it is.
 */
package com.norlelor.video.component.utils;

import android.view.View;
import android.view.animation.Animation;

final class ShakeTagClearListener implements Animation.AnimationListener {
    final View view;

    ShakeTagClearListener(View view) {
        this.view = view;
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
    }
}
