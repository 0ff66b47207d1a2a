/*
 * Serializable holder for a voice-driven jump. It carries an Album, PlayParams, a buy source, a
 * from string and a voiceUserActionReport string. Every value is read and written through
 * accessors that do no checks.
 */
package com.norlelor.video.lib.share.uikit2.action.data;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.PlayParams;

import java.io.Serializable;

public class VoiceJumpData implements Serializable {
    private static final long serialVersionUID = 2074913976110245991L;
    private String buySource, from, voiceUserActionReport;
    private Album album;
    /**
     * Serializing this object works only if the Album and PlayParams held here are serializable or
     * null; otherwise Java throws NotSerializableException.
     */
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
    /**
     * The report string is returned as stored and is null until setVoiceUserActionReport is
     * called.
     */
    public String getVoiceUserActionReport() {
        return voiceUserActionReport;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }
    public void setBuySource(String buySource) {
        this.buySource = buySource;
    }
    public void setFrom(String from) {
        this.from = from;
    }
    public void setPlayParams(PlayParams playParams) {
        this.playParams = playParams;
    }
    public void setVoiceUserActionReport(String voiceUserActionReport) {
        this.voiceUserActionReport = voiceUserActionReport;
    }
}
