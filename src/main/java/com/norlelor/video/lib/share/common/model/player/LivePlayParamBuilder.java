/*
 * Adds a live album and a list of flower albums to the inherited play parameters; both setters
 * return this for chaining.
 */
package com.norlelor.video.lib.share.common.model.player;

import com.norlelor.tvapi.tv2.model.Album;

import java.util.ArrayList;

public class LivePlayParamBuilder extends AbsPlayParamBuilder {
    public Album mAlbum;
    /**
     * Holds the caller's list reference as given.
     */
    public ArrayList<Album> mFlowerList;

    public LivePlayParamBuilder setFlowerList(ArrayList<Album> flowerList) {
        this.mFlowerList = flowerList;
        return this;
    }

    public LivePlayParamBuilder setLiveAlbum(Album album) {
        this.mAlbum = album;
        return this;
    }
}
