/*
 * Mutable holder that pairs an Album with its cover image URL and the local file path of that
 * image once it has been downloaded.
 */
package com.norlelor.video.app.epg.ui.fullscreencard;

import com.norlelor.tvapi.tv2.model.Album;

public class FullScreenItem {
    private Album album;
    private String imageUrl;
    /**
     * Stays null until a download sets it; the player decodes this file when it is set and
     * downloads from imageUrl when it is empty.
     */
    private String imagePath;

    public Album getAlbum() {
        return album;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
