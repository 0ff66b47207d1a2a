/*
 * Groups a video with the album read from it and an up-user model.
 */
package com.norlelor.video.pugc.data.model;

import android.support.annotation.NonNull;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class PUGCModel{

    private IVideo video;
    private Album album;
    private UpUserModel upUser;

    /**
     * Leaves all three fields null; getUpUser then falls back to UpUserModel.empty(), but getVideo
     * and getAlbum return null.
     */
    public PUGCModel(){

    }

    public PUGCModel(@NonNull IVideo video){
        this.video = video;
        // The album is read once here, so if video.getAlbum() later returns a different object,
        // getAlbum still gives the first one.
        this.album = video.getAlbum();
        this.upUser = UpUserModel.empty();

    }

    public PUGCModel(@NonNull IVideo video, @NonNull UpUserModel upUser){
        this.video = video;
        this.album = video.getAlbum();
        this.upUser = upUser;
    }

    public Album getAlbum() {
        return album;
    }

    public UpUserModel getUpUser() {
        return upUser == null ? UpUserModel.empty() : upUser;
    }

    public IVideo getVideo()
    {
        return this.video;
    }
}
