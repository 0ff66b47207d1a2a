/*
 * Multiplexes language, bit-stream and view-scene info callbacks onto a group of
 * OnLevelBitStreamInfoListener objects. Each of the five methods loops over getListeners() and
 * passes its arguments on unchanged. The dispatcher adds no filtering, reordering or state of its
 * own, so listeners see events in the order they arrive here.
 */
package com.norlelor.video.app.player.dispatch;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMediaPlayer.OnLevelBitStreamInfoListener;
import com.norlelor.sdk.player.IViewScene;

import java.util.List;

class LevelBitStreamInfoDispatcher extends ListenerGroup<OnLevelBitStreamInfoListener>
        implements OnLevelBitStreamInfoListener {

    @Override
    public void onLanguageListUpdated(IMediaPlayer player, IMedia video, List<ILanguage> languages) {
        // All listeners receive the same List reference, so a listener that edits the list changes
        // what the listeners after it see.
        for (OnLevelBitStreamInfoListener listener : getListeners()) {
            listener.onLanguageListUpdated(player, video, languages);
        }
    }

    @Override
    public void onLanguageSelected(IMediaPlayer player, IMedia video, ILanguage language) {
        for (OnLevelBitStreamInfoListener listener : getListeners()) {
            listener.onLanguageSelected(player, video, language);
        }
    }

    @Override
    public void onLevelBitStreamListUpdated(IMediaPlayer player, IMedia video, List<ILevelBitStream> levelBitStreams) {
        for (OnLevelBitStreamInfoListener listener : getListeners()) {
            listener.onLevelBitStreamListUpdated(player, video, levelBitStreams);
        }
    }

    @Override
    public void onLevelBitStreamSelected(IMediaPlayer player, IMedia video, ILevelBitStream levelBitStream) {
        for (OnLevelBitStreamInfoListener listener : getListeners()) {
            listener.onLevelBitStreamSelected(player, video, levelBitStream);
        }
    }

    @Override
    public void onViewSceneSelected(IMediaPlayer player, IMedia video, IViewScene viewScene, boolean isMixViewScene) {
        // isMixViewScene is forwarded as is; what to do for a mixed scene is left to each
        // listener.
        for (OnLevelBitStreamInfoListener listener : getListeners()) {
            listener.onViewSceneSelected(player, video, viewScene, isMixViewScene);
        }
    }
}
