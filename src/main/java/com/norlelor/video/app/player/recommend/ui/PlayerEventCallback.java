/*
 * Declares a callback that passes a listener an album, an int event code and a boolean result.
 */
package com.norlelor.video.app.player.recommend.ui;

import com.norlelor.tvapi.tv2.model.Album;

public interface PlayerEventCallback {
    void onAlbumEvent(Album album, int i, boolean z);

    /** The views' name for it. */
    void onEventResult(Album album, int event, boolean result);
}
