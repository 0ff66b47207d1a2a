/*
 * Middle step of the transition-end chain: if the owning view has not been released, it posts a
 * ListenerNotifyRunnable to the same handler; otherwise the caller is not notified.
 */
package com.norlelor.video.app.player.ui.overlay;

import com.norlelor.video.widget.util.LogUtils;

class TransitionEndRunnable implements Runnable {
    final TransitionEndListener listener;

    TransitionEndRunnable(final TransitionEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LogUtils.d(listener.owner.tag, "onAnimationEnd mIsDestroy=",
                listener.owner.isDestroyed, "; listener=", this);

        if (listener.owner.isDestroyed) {
            return;
        }
        listener.owner.handler.post(new ListenerNotifyRunnable(this));
    }
}
