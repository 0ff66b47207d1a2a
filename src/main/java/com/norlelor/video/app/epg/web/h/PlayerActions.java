package com.norlelor.video.app.epg.web.h;

/**
 * Player commands that each take one string. PlayerControl declares the same eight methods, so one
 * class can implement both interfaces with a single set of methods.
 */
public interface PlayerActions {
    void checkLiveInfo(String code);

    void onAlbumSelected(String params);

    void pausePlayer(String code);

    void releasePlayer(String code);

    void resumePlayer(String code);

    void startWindowPlay(String params);

    void switchPlay(String params);

    void switchScreenMode(String params);
}
