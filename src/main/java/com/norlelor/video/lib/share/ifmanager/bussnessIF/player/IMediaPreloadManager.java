package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import com.norlelor.sdk.player.IMediaPreloader;
import com.norlelor.tvapi.tv2.model.Album;

/**
 * Media preloading, as the player provider hands it out.
 */
public interface IMediaPreloadManager {
    void stopPreload();

    IMediaPreloader preload(Album paramAlbum);
}
