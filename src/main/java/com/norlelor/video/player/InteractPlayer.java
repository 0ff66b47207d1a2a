package com.norlelor.video.player;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.InteractInfo;

public interface InteractPlayer {
    EngineCallback getInteractListener();
    interface EngineCallback{
        void onInteractShow(IMediaPlayer player, IMedia media, InteractInfo interactInfo);

        void onInteractHide(IMediaPlayer player, IMedia media, InteractInfo interactInfo);
    }
}
