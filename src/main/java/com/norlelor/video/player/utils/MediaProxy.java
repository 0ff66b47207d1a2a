/*
 * Wraps another IMedia and forwards each getter and setter to it. Writes through the proxy
 * therefore change the wrapped object, and reads always reflect that object's current state. The
 * wrapped reference is fixed at construction and is exposed unchanged by getMedia.
 */
package com.norlelor.video.player.utils;

import com.norlelor.sdk.player.IMedia;

import java.util.Map;

public class MediaProxy implements IMedia {
    /**
     * Final, so the proxy stays bound to the same media for its whole life; it must be non-null,
     * since each forwarded call dereferences it.
     */
    private final IMedia mMedia;

    /**
     * No null check is made here, so a null media fails only on the first forwarded call.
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

    /**
     * Returns whatever map the wrapped media returns; this class makes no copy of it.
     */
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
     * Gives callers the wrapped instance itself rather than the proxy, for code that needs the
     * underlying object.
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

    public void setAlbumId(String albumId) {
        this.mMedia.setAlbumId(albumId);
    }

    public void setChannelId(int channelId) {
        this.mMedia.setChannelId(channelId);
    }

    public void setDirectUrl(String directUrl) {
        this.mMedia.setDirectUrl(directUrl);
    }

    public void setDrmType(int drmType) {
        this.mMedia.setDrmType(drmType);
    }

    /**
     * The map is passed straight through; whether the wrapped media copies it is up to that
     * implementation.
     */
    public void setExtra(Map<String, Object> map) {
        this.mMedia.setExtra(map);
    }

    public void setInteractType(int interactType) {
        this.mMedia.setInteractType(interactType);
    }

    /**
     * Paired with isLive, which reads the same state back from the wrapped media.
     */
    public void setIsLive(boolean isLive) {
        this.mMedia.setIsLive(isLive);
    }

    public void setIsVip(boolean isVip) {
        this.mMedia.setIsVip(isVip);
    }

    public void setLiveChannelId(String liveChannelId) {
        this.mMedia.setLiveChannelId(liveChannelId);
    }

    public void setLiveProgramId(String liveProgramId) {
        this.mMedia.setLiveProgramId(liveProgramId);
    }

    public void setLiveType(int liveType) {
        this.mMedia.setLiveType(liveType);
    }

    public void setMediaSource(int mediaSource) {
        this.mMedia.setMediaSource(mediaSource);
    }

    public void setMediaType(int mediaType) {
        this.mMedia.setMediaType(mediaType);
    }

    public void setPlayLength(long playLength) {
        this.mMedia.setPlayLength(playLength);
    }

    public void setStartPosition(int startPosition) {
        this.mMedia.setStartPosition(startPosition);
    }

    public void setTvId(String tvId) {
        this.mMedia.setTvId(tvId);
    }

    public void setVid(String vid) {
        this.mMedia.setVid(vid);
    }
}
