/*
 * Fans one video size change out to every listener in the group, holding each listener through a
 * WeakReference so the group does not keep it alive.
 */
package com.norlelor.video.player.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMediaPlayer.OnVideoSizeChangedListener;

import java.lang.ref.WeakReference;

class VideoSizeChangedDispatcher extends ListenerGroup<WeakReference<OnVideoSizeChangedListener>> implements OnVideoSizeChangedListener {
    VideoSizeChangedDispatcher() {
    }

    @Override // com.norlelor.sdk.player.IMediaPlayer.OnVideoSizeChangedListener
    public void onVideoSizeChanged(IMediaPlayer mediaPlayer, IMedia iMedia, int width, int height) {
        for (WeakReference<OnVideoSizeChangedListener> weakReference : getListeners()) {
            // Null entries and references whose listener has already been collected are skipped,
            // not removed.
            if (weakReference != null) {
                OnVideoSizeChangedListener onVideoSizeChangedListener = weakReference.get();
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(mediaPlayer, iMedia, width, height);
                }
            }
        }
    }
}
