package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import com.norlelor.tvapi.tv2.model.Album;
import java.util.List;

/**
 * Video preloading, as the player provider hands it out.
 */
public interface IVideoPreloadManager {
    void setPreloadVideos(List<Album> paramList, Album paramAlbum, int paramInt);

    /** The home's business player's name for setPreloadVideos (same list, current album, index). */
    default void setPreloadAlbums(List<Album> albums, Album album, int index) {
        setPreloadVideos(albums, album, index);
    }
}
