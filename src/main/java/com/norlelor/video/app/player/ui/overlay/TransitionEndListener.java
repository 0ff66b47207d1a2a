/*
 * Animator end callback holding the owner view, the caller's listener and the switch type; when
 * the set ends it posts a TransitionEndRunnable to the owner's main-looper handler instead of
 * notifying directly.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TransitionEndListener extends AnimatorListenerAdapter {

    final ShortVideoTransitionView owner;
    final ShortVideoTransitionView.TransitionListener transitionListener;
    final ShortVideoLoadingOverlay.SwitchVideoType switchType;


    TransitionEndListener(final ShortVideoTransitionView owner,
                          final ShortVideoTransitionView.TransitionListener transitionListener,
                          final ShortVideoLoadingOverlay.SwitchVideoType switchType) {
        this.owner = owner;
        this.transitionListener = transitionListener;
        this.switchType = switchType;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Posting defers the notification, so a release() that lands before the runnable runs can
        // still suppress it.
        owner.handler.post(new TransitionEndRunnable(this));
    }

}
