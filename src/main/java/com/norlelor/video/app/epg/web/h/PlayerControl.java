/*
 * Player commands with the same eight signatures as PlayerActions, each taking one string.
 */
package com.norlelor.video.app.epg.web.h;

public interface PlayerControl {
    void checkLiveInfo(String str);

    void onAlbumSelected(String str);

    void pausePlayer(String str);

    void releasePlayer(String str);

    void resumePlayer(String str);

    void startWindowPlay(String str);

    void switchPlay(String str);

    void switchScreenMode(String str);
}
