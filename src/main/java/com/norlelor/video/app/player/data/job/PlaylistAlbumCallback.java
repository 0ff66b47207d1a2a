/*
 * Links fetchAlbumInfo back to the playlist flow: once the first album has been handled, it builds
 * nodes from the whole kept list and reports them as loaded.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

import java.util.ArrayList;

class PlaylistAlbumCallback implements ValueCallback<Album> {
    final PlayListCallback playListCallback;
    final ArrayList albums;

    PlaylistAlbumCallback(PlayListCallback playListCallback, ArrayList arrayList) {
        this.playListCallback = playListCallback;
        this.albums = arrayList;
    }

    @Override
    public void accept(Album album) {
        // The album passed in is the list's first element, so it is not used separately.
        this.playListCallback.runnable.onLoaded(this.playListCallback.job.buildSuperNodes(this.albums));
    }
}
