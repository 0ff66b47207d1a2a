/*
 * Last step of the transition-end chain: it calls the caller's TransitionListener with the stored
 * switch type, or does nothing when that listener is null.
 */
package com.norlelor.video.app.player.ui.overlay;

class ListenerNotifyRunnable implements Runnable {
    final TransitionEndRunnable endRunnable;

    ListenerNotifyRunnable(TransitionEndRunnable endRunnable) {
        this.endRunnable = endRunnable;
    }

    @Override
    public void run() {
        TransitionEndListener listener = endRunnable.listener;
        if (listener.transitionListener != null) {
            listener.transitionListener.onTransitionEnd(listener.switchType);
        }
    }
}
