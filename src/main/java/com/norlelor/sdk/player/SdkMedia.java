package com.norlelor.sdk.player;

import java.util.Map;

/**
 * A media described by its values alone, such as a local file played by its direct url.
 */
public class SdkMedia implements IMedia {
    private String albumId;
    private int channelId;
    private int drmType;
    private Map<String, Object> extra;
    private String liveChannelId;
    private String liveProgramId;
    private int mediaSource;
    private String tvId;
    private String vid;
    private boolean live;
    private boolean vip;
    private boolean offline;
    private int startPosition;
    private String directUrl;
    private int interactType;
    private int liveType;
    private int mediaType;
    private long playLength;

    @Override
    public String getAlbumId() {
        return albumId;
    }

    @Override
    public int getChannelId() {
        return channelId;
    }

    @Override
    public int getDrmType() {
        return drmType;
    }

    @Override
    public Map<String, Object> getExtra() {
        return extra;
    }

    @Override
    public String getLiveChannelId() {
        return liveChannelId;
    }

    @Override
    public String getLiveProgramId() {
        return liveProgramId;
    }

    @Override
    public int getMediaSource() {
        return mediaSource;
    }

    @Override
    public String getTvId() {
        return tvId;
    }

    @Override
    public String getVid() {
        return vid;
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    @Override
    public boolean isOffline() {
        return offline;
    }

    @Override
    public int getStartPosition() {
        return startPosition;
    }

    @Override
    public String getDirectUrl() {
        return directUrl;
    }

    @Override
    public int getInteractType() {
        return interactType;
    }

    @Override
    public int getLiveType() {
        return liveType;
    }

    @Override
    public int getMediaType() {
        return mediaType;
    }

    @Override
    public long getPlayLength() {
        return playLength;
    }

    @Override
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    @Override
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public void setDrmType(int drmType) {
        this.drmType = drmType;
    }

    @Override
    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    @Override
    public void setIsLive(boolean isLive) {
        this.live = isLive;
    }

    @Override
    public void setIsVip(boolean isVip) {
        this.vip = isVip;
    }

    @Override
    public void setLiveChannelId(String liveChannelId) {
        this.liveChannelId = liveChannelId;
    }

    @Override
    public void setLiveProgramId(String liveProgramId) {
        this.liveProgramId = liveProgramId;
    }

    @Override
    public void setMediaSource(int mediaSource) {
        this.mediaSource = mediaSource;
    }

    @Override
    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    @Override
    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public void setStartPosition(int position) {
        this.startPosition = position;
    }

    @Override
    public void setDirectUrl(String url) {
        this.directUrl = url;
    }

    @Override
    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    @Override
    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    @Override
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public void setPlayLength(long playLength) {
        this.playLength = playLength;
    }
}
