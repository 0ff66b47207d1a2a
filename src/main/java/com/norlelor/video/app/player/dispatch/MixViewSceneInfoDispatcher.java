/*
 * Forwards each mixed view-scene info report to every OnMixViewSceneInfoListener in the group,
 * passing the same player, media and info objects to each in getListeners() order.
 */
package com.norlelor.video.app.player.dispatch;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMediaPlayer.OnMixViewSceneInfoListener;
import com.norlelor.sdk.player.IMixViewSceneInfo;

class MixViewSceneInfoDispatcher extends ListenerGroup<OnMixViewSceneInfoListener> implements OnMixViewSceneInfoListener {
    @Override
    public void onMixViewSceneInfo(IMediaPlayer player, IMedia video, IMixViewSceneInfo mixViewScene) {
        for (OnMixViewSceneInfoListener listener : getListeners()) {
            listener.onMixViewSceneInfo(player, video, mixViewScene);
        }
    }
}
