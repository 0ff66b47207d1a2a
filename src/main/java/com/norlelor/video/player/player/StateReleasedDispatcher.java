/*
 * Notifies every listener still held by its weak reference that the player was released, in
 * getListeners order, passing only the player.
 */
package com.norlelor.video.player.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMediaPlayer;

import java.lang.ref.WeakReference;

class StateReleasedDispatcher extends ListenerGroup<WeakReference<IMediaPlayer.OnStateReleasedListener>> implements IMediaPlayer.OnStateReleasedListener {
    @Override
    public void onReleased(IMediaPlayer iMediaPlayer) {
        for (WeakReference<IMediaPlayer.OnStateReleasedListener> weakReference : getListeners()) {
            // Null entries and collected listeners are skipped, so a listener that is already gone
            // causes no call and no error.
            if (weakReference != null) {
                IMediaPlayer.OnStateReleasedListener onStateReleasedListener = weakReference.get();
                if (onStateReleasedListener != null) {
                    onStateReleasedListener.onReleased(iMediaPlayer);
                }
            }
        }
    }
}
