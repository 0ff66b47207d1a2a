/*
 * Passes each player info event, with its int code and object payload untouched, to every listener
 * still reachable through its weak reference, in getListeners order.
 */
package com.norlelor.video.player.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;

import java.lang.ref.WeakReference;

class InfoDispatcher extends ListenerGroup<WeakReference<IMediaPlayer.OnInfoListener>> implements IMediaPlayer.OnInfoListener {
    @Override
    public void onInfo(IMediaPlayer iMediaPlayer, IMedia iMedia, int i, Object obj) {
        for (WeakReference<IMediaPlayer.OnInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                // get() returns null once the listener has been garbage collected, and such
                // entries are skipped rather than removed.
                IMediaPlayer.OnInfoListener onInfoListener = weakReference.get();
                if (onInfoListener != null) {
                    onInfoListener.onInfo(iMediaPlayer, iMedia, i, obj);
                }
            }
        }
    }
}
