/*
 * Declares a player that supplies an EngineCallback, through which the engine reports interact
 * info, and the moment an interact URL is ready, for a given player and media.
 */
package com.norlelor.video.player;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.InteractInfo;

public interface InteractPlayer {
    EngineCallback getEngineCallback();
    interface EngineCallback{
        void onNotifyInteractInfo(IMediaPlayer player, IMedia media, InteractInfo interactInfo);

        void onInteractURLReady(IMediaPlayer player, IMedia media, InteractInfo interactInfo);
    }
}
