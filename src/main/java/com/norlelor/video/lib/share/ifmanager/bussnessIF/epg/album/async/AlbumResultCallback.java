package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.async;

import com.norlelor.tvapi.tv2.model.Album;

/**
 * The album an AsyncAlbumSource found (null when it found none).
 */
public interface AlbumResultCallback {
    void onAlbumResult(Album album);
}
