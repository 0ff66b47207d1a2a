/*
 * Mutable pair of an Album and its Bitmap. Both fields stay null until their setters are called,
 * and the getters return them unchanged.
 */
package com.norlelor.video.app.epg.home.ucenter.dialog;

import android.graphics.Bitmap;

import com.norlelor.tvapi.tv2.model.Album;

public class AlbumBitmapHolder {
    private Album album;
    private Bitmap bitmap;

    public Album getAlbum() {
        return this.album;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
