/*
 * Extends EPGData with a play time that is copied into the Album built by toAlbum. It can also
 * turn the inherited customAction JSON string into an Action using fastjson.
 */
package com.norlelor.video.lib.share.voice.data.model;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.Action;

import java.io.Serializable;

public class VodInfoModel extends EPGData implements Serializable {

    /**
     * -1 until set.
     */
    public int playTime = -1;

    @Override
    public Album toAlbum() {
        Album album = super.toAlbum();
        album.playTime = playTime;
        return album;
    }

    /**
     * Returns null when customAction is null or empty.
     */
    public Action getAction() {
        return this.customAction != null && !this.customAction.isEmpty()
                ? JSON.parseObject(this.customAction, Action.class)
                : null;
    }
}
