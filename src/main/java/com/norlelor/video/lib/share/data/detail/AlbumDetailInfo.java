/*
 * Holds an album fixed at construction, plus public hot and hotSwitch fields that are set
 * afterwards, as EpgResult.toAlbumInfo does.
 */
package com.norlelor.video.lib.share.data.detail;

import com.norlelor.tvapi.tv2.model.Album;

public class AlbumDetailInfo {
    private Album album;
    public String hot;
    public int hotSwitch;

    public AlbumDetailInfo(Album value) {
        album = value;
    }

    public Album getAlbum() {
        return album;
    }

    @Override
    public String toString() {
        return new StringBuffer().append("album :").append(album).append(" ,hot :").append(hot).append(" ,mHotSwitch:").append(hotSwitch).toString();
    }
}
