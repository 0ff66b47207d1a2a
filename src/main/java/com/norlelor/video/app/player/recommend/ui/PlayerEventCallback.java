package com.norlelor.video.app.player.recommend.ui;

import com.norlelor.tvapi.tv2.model.Album;

/**
 * Receives album events from the player with an integer code and a flag (a subscribe action's
 * result). The player reports them as onResult, the views take them as onEventResult.
 */
public interface PlayerEventCallback {
    default void onAlbumEvent(Album album, int i, boolean z) {
        onEventResult(album, i, z);
    }

    default void onResult(Album album, int event, boolean result) {
        onEventResult(album, event, result);
    }

    void onEventResult(Album album, int event, boolean result);
}
