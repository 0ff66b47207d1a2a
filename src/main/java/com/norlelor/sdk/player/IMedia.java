package com.norlelor.sdk.player;

import java.io.Serializable;
import java.util.Map;

/**
 * A playable item handed to the player SDK (setVideo, setNextVideo): its ids, source and play
 * settings.
 */
public interface IMedia extends Serializable {
    String getAlbumId();

    int getChannelId();

    int getDrmType();

    Map<String, Object> getExtra();

    String getLiveChannelId();

    String getLiveProgramId();

    int getMediaSource();

    String getTvId();

    String getVid();

    boolean isLive();

    boolean isVip();

    boolean isOffline();

    void setAlbumId(String albumId);

    void setChannelId(int channelId);

    void setDrmType(int drmType);

    void setExtra(Map<String, Object> extra);

    void setIsLive(boolean isLive);

    void setIsVip(boolean isVip);

    void setLiveChannelId(String liveChannelId);

    void setLiveProgramId(String liveProgramId);

    void setMediaSource(int mediaSource);

    void setTvId(String tvId);

    void setVid(String vid);

    int getStartPosition();

    void setStartPosition(int position);

    String getDirectUrl();

    void setDirectUrl(String url);

    int getInteractType();

    void setInteractType(int interactType);

    int getLiveType();

    void setLiveType(int liveType);

    int getMediaType();

    void setMediaType(int mediaType);

    long getPlayLength();

    void setPlayLength(long playLength);
}
