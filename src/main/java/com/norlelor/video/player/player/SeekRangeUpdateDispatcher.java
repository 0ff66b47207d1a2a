/*
 * Forwards seek-range updates, two ints and two booleans, unchanged to each listener still alive
 * behind its weak reference, in getListeners order.
 */
package com.norlelor.video.player.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMediaPlayer;

import java.lang.ref.WeakReference;

/**
 * This class is public, unlike the other dispatchers in this package, so code outside the package
 * can create or hold one.
 */
public class SeekRangeUpdateDispatcher extends ListenerGroup<WeakReference<IMediaPlayer.OnSeekRangeUpdateListener>> implements IMediaPlayer.OnSeekRangeUpdateListener {
    @Override
    public void onSeekRangeUpdate(int i, int i2, boolean z, boolean z2) {
        for (WeakReference<IMediaPlayer.OnSeekRangeUpdateListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnSeekRangeUpdateListener onSeekRangeUpdateListener = weakReference.get();
                if (onSeekRangeUpdateListener != null) {
                    onSeekRangeUpdateListener.onSeekRangeUpdate(i, i2, z, z2);
                }
            }
        }
    }
}
