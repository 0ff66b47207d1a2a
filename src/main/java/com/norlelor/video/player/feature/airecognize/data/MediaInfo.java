package com.norlelor.video.player.feature.airecognize.data;

/**
 * The video being played when recognition runs, as AIRecognizeController builds it from the player
 * (program type, album id, tv id, vip) and hands it to the recognize view and the listeners.
 */
public class MediaInfo {
    private final String programType;
    private final String albumId;
    private final String tvId;
    private final boolean vip;

    public MediaInfo(String programType, String albumId, String tvId, boolean vip) {
        this.programType = programType;
        this.albumId = albumId;
        this.tvId = tvId;
        this.vip = vip;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    /**
     * The program type: the channel the pingbacks report the video under.
     */
    public String getChannelId() {
        return programType;
    }

    public boolean isVip() {
        return vip;
    }

    @Override
    public String toString() {
        return "MediaInfo{programType=" + programType + ", albumId=" + albumId + ", tvId=" + tvId + ", vip=" + vip + "}";
    }
}
