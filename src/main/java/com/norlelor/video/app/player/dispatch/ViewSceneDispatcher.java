/*
 * Relays four view-scene callbacks to each OnViewSceneChangedListener in the group: changed and
 * changing, both for the single scene and for the mix flag. Every method is a plain loop over
 * getListeners() with its arguments forwarded untouched. The order and pairing of changing and
 * changed calls is therefore exactly what the caller produces.
 */
package com.norlelor.video.app.player.dispatch;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMediaPlayer.OnViewSceneChangedListener;
import com.norlelor.sdk.player.IViewScene;

class ViewSceneDispatcher extends ListenerGroup<OnViewSceneChangedListener> implements OnViewSceneChangedListener {
    ViewSceneDispatcher() {
    }

    @Override
    public void onViewSceneChanged(IMediaPlayer player, IMedia video, IViewScene viewScene, int type) {
        for (OnViewSceneChangedListener listener : getListeners()) {
            listener.onViewSceneChanged(player, video, viewScene, type);
        }
    }

    @Override
    public void onViewSceneChanging(IMediaPlayer player, IMedia video, IViewScene oldViewScene, IViewScene newViewScene, int type) {
        for (OnViewSceneChangedListener listener : getListeners()) {
            listener.onViewSceneChanging(player, video, oldViewScene, newViewScene, type);
        }
    }

    @Override
    public void onViewSceneMixChanged(IMediaPlayer player, IMedia video, boolean isMixViewScene, int type) {
        for (OnViewSceneChangedListener listener : getListeners()) {
            listener.onViewSceneMixChanged(player, video, isMixViewScene, type);
        }
    }

    @Override
    public void onViewSceneMixChanging(IMediaPlayer player, IMedia video, boolean oldIsMixViewScene, boolean newIsMixViewScene, int type) {
        // Old and new mix flags go out even when they are equal; no listener is skipped for a
        // change that alters nothing, and an exception from one listener ends the loop.
        for (OnViewSceneChangedListener listener : getListeners()) {
            listener.onViewSceneMixChanging(player, video, oldIsMixViewScene, newIsMixViewScene, type);
        }
    }
}
