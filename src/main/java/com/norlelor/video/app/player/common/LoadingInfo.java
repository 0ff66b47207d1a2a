package com.norlelor.video.app.player.common;

/**
 * What the player's loading screen shows of the video being loaded: its title and album id
 * (EpisodeUtils.createLoadingInfo fills it).
 */
public class LoadingInfo {
    private String title;
    private String albumId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
