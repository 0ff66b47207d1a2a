package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.async;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * Hands one album later, through its callback (the network check's GetAlbum picks it from the play
 * history); served by the epg interface factory.
 */
public abstract class AsyncAlbumSource implements IInterfaceWrapper {
    public abstract void getAlbumAsync(AlbumResultCallback resultCallback);

    @Override
    public Object getInterface() {
        return this;
    }
}
