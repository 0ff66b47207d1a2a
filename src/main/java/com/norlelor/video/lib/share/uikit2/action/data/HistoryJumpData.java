/*
 * Serializable holder for a history jump. It carries an Album, PlayParams, a buy source, a from
 * string and a completion flag. Every value is read and written through accessors that do no
 * checks.
 */
package com.norlelor.video.lib.share.uikit2.action.data;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.PlayParams;

import java.io.Serializable;

public class HistoryJumpData implements Serializable {
    private static final long serialVersionUID = -5345747750201712128L;
    /**
     * The flag starts true, so an instance counts as complete unless setComplete(false) is called.
     */
    private boolean isComplete = true;
    private String buySource, from;
    /**
     * Serializing this object works only if the Album and PlayParams held here are serializable or
     * null; otherwise Java throws NotSerializableException.
     */
    private Album album;
    private PlayParams playParams;

    public Album getAlbum() {
        return album;
    }
    public String getBuySource() {
        return buySource;
    }
    public String getFrom() {
        return from;
    }
    public PlayParams getPlayParams() {
        return playParams;
    }
    public boolean isComplete() {
        return isComplete;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }
    public void setBuySource(String buySource) {
        this.buySource = buySource;
    }
    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }
    public void setFrom(String from) {
        this.from = from;
    }
    public void setPlayParams(PlayParams playParams) {
        this.playParams = playParams;
    }
}
