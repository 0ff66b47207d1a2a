package com.norlelor.video.lib.share.sdk.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * The player's event listener that hears the video prepared; other event codes go unheard.
 */
public interface PreparedListener extends EventListener {
    void onPrepared(IVideo video);

    @Override
    default void onEventCode(int code) {
    }
}
