/*
 * Forwards interact-info events to each weakly referenced listener that is still alive, in the
 * order getListeners returns them, passing the player, media and interact info unchanged.
 */
package com.norlelor.video.player.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.InteractInfo;

import java.lang.ref.WeakReference;

class InteractInfoDispatcher extends ListenerGroup<WeakReference<IMediaPlayer.OnInteractInfoListener>> implements IMediaPlayer.OnInteractInfoListener {
    @Override
    public void onInteractInfo(IMediaPlayer iMediaPlayer, IMedia iMedia, InteractInfo interactInfo) {
        for (WeakReference<IMediaPlayer.OnInteractInfoListener> weakReference : getListeners()) {
            // Both a null entry and a cleared reference are skipped, so a listener that was
            // collected is simply not called.
            if (weakReference != null) {
                IMediaPlayer.OnInteractInfoListener onInteractInfoListener = weakReference.get();
                if (onInteractInfoListener != null) {
                    onInteractInfoListener.onInteractInfo(iMediaPlayer, iMedia, interactInfo);
                }
            }
        }
    }
}
