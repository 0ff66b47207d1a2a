/*
 * Relays seek start and completion events to weakly referenced listeners, walking getListeners in
 * order and skipping null references and collected listeners. The int argument travels through
 * unchanged, and each listener is called on the thread that reported the seek.
 */
package com.norlelor.video.player.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;

import java.lang.ref.WeakReference;

class SeekChangedDispatcher extends ListenerGroup<WeakReference<IMediaPlayer.OnSeekChangedListener>> implements IMediaPlayer.OnSeekChangedListener {
    @Override
    public void onSeekCompleted(IMediaPlayer iMediaPlayer, IMedia iMedia, int i) {
        // Completion and start use separate walks, so a listener registered between the two calls
        // sees only the later one.
        for (WeakReference<IMediaPlayer.OnSeekChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnSeekChangedListener onSeekChangedListener = weakReference.get();
                if (onSeekChangedListener != null) {
                    onSeekChangedListener.onSeekCompleted(iMediaPlayer, iMedia, i);
                }
            }
        }
    }

    @Override
    public void onSeekStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, int i) {
        for (WeakReference<IMediaPlayer.OnSeekChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnSeekChangedListener onSeekChangedListener = weakReference.get();
                if (onSeekChangedListener != null) {
                    onSeekChangedListener.onSeekStarted(iMediaPlayer, iMedia, i);
                }
            }
        }
    }
}
