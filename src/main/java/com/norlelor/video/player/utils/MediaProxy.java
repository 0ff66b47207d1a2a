package com.norlelor.video.player.utils;

import com.norlelor.sdk.player.IMedia;

import java.util.Map;

/**
 * Forwards every IMedia call to the wrapped instance, so a subclass can override single members
 * and inherit the rest unchanged.
 */
public class MediaProxy implements IMedia {
    private final IMedia mMedia;

    /**
     * The wrapped media is not checked here; a null argument makes every later call throw
     * NullPointerException.
     */
    public MediaProxy(IMedia media) {
        this.mMedia = media;
    }

    public String getAlbumId() {
        return this.mMedia.getAlbumId();
    }

    public int getChannelId() {
        return this.mMedia.getChannelId();
    }

    public String getDirectUrl() {
        return this.mMedia.getDirectUrl();
    }

    public int getDrmType() {
        return this.mMedia.getDrmType();
    }

    public Map<String, Object> getExtra() {
        return this.mMedia.getExtra();
    }

    public int getInteractType() {
        return this.mMedia.getInteractType();
    }

    public String getLiveChannelId() {
        return this.mMedia.getLiveChannelId();
    }

    public String getLiveProgramId() {
        return this.mMedia.getLiveProgramId();
    }

    public int getLiveType() {
        return this.mMedia.getLiveType();
    }

    /**
     * Returns the wrapped object itself, not a copy, so changes made through it are seen by this
     * proxy.
     */
    public IMedia getMedia() {
        return this.mMedia;
    }

    public int getMediaSource() {
        return this.mMedia.getMediaSource();
    }

    public int getMediaType() {
        return this.mMedia.getMediaType();
    }

    public long getPlayLength() {
        return this.mMedia.getPlayLength();
    }

    public int getStartPosition() {
        return this.mMedia.getStartPosition();
    }

    public String getTvId() {
        return this.mMedia.getTvId();
    }

    public String getVid() {
        return this.mMedia.getVid();
    }

    public boolean isLive() {
        return this.mMedia.isLive();
    }

    public boolean isOffline() {
        return this.mMedia.isOffline();
    }

    public boolean isVip() {
        return this.mMedia.isVip();
    }

    /**
     * Setters write straight through to the wrapped media; the proxy keeps no state of its own.
     */
    public void setAlbumId(String str) {
        this.mMedia.setAlbumId(str);
    }

    public void setChannelId(int i) {
        this.mMedia.setChannelId(i);
    }

    public void setDirectUrl(String str) {
        this.mMedia.setDirectUrl(str);
    }

    public void setDrmType(int i) {
        this.mMedia.setDrmType(i);
    }

    public void setExtra(Map<String, Object> map) {
        this.mMedia.setExtra(map);
    }

    public void setInteractType(int i) {
        this.mMedia.setInteractType(i);
    }

    public void setIsLive(boolean z) {
        this.mMedia.setIsLive(z);
    }

    public void setIsVip(boolean z) {
        this.mMedia.setIsVip(z);
    }

    public void setLiveChannelId(String str) {
        this.mMedia.setLiveChannelId(str);
    }

    public void setLiveProgramId(String str) {
        this.mMedia.setLiveProgramId(str);
    }

    public void setLiveType(int i) {
        this.mMedia.setLiveType(i);
    }

    public void setMediaSource(int i) {
        this.mMedia.setMediaSource(i);
    }

    public void setMediaType(int i) {
        this.mMedia.setMediaType(i);
    }

    public void setPlayLength(long j) {
        this.mMedia.setPlayLength(j);
    }

    public void setStartPosition(int i) {
        this.mMedia.setStartPosition(i);
    }

    public void setTvId(String str) {
        this.mMedia.setTvId(str);
    }

    public void setVid(String str) {
        this.mMedia.setVid(str);
    }
}
