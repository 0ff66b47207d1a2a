/*
 * Delivers each mix view-scene info event to every listener still reachable through its weak
 * reference, in getListeners order, with the player, media and info passed unchanged.
 */
package com.norlelor.video.player.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMixViewSceneInfo;

import java.lang.ref.WeakReference;

class MixViewSceneInfoDispatcher extends ListenerGroup<WeakReference<IMediaPlayer.OnMixViewSceneInfoListener>> implements IMediaPlayer.OnMixViewSceneInfoListener {
    @Override
    public void onMixViewSceneInfo(IMediaPlayer iMediaPlayer, IMedia iMedia, IMixViewSceneInfo iMixViewSceneInfo) {
        for (WeakReference<IMediaPlayer.OnMixViewSceneInfoListener> weakReference : getListeners()) {
            // Null entries and collected listeners are passed over rather than removed from the
            // group, and the walk continues with the next entry.
            if (weakReference != null) {
                IMediaPlayer.OnMixViewSceneInfoListener onMixViewSceneInfoListener = weakReference.get();
                if (onMixViewSceneInfoListener != null) {
                    onMixViewSceneInfoListener.onMixViewSceneInfo(iMediaPlayer, iMedia, iMixViewSceneInfo);
                }
            }
        }
    }
}
