package com.norlelor.video.lib.share.sdk.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * The player's event listener that hears the video prepared; other event codes go unheard. It is
 * an OnPlayerPreparedListener too, so it can be handed to a generator's setOnPlayerPreparedListener.
 */
public interface PreparedListener extends EventListener, OnPlayerPreparedListener {
    @Override
    void onPrepared(IVideo video);

    @Override
    default void onEventCode(int code) {
    }
}
