/*
 * Album-level playback callbacks that BgOnPlayerStateListener forwards and BgPlayer implements.
 * onError's result is what the state listener returns to the player.
 */
package com.norlelor.video.app.epg.ui.bgplay.play;

import com.norlelor.tvapi.tv2.model.Album;

public interface BgPlayerEventListener {
    boolean onError(Album playerBackAlbum, String msg);

    void onVideoSwitched(Album playerBackAlbum);

    void onVideoStarted(Album playerBackAlbum);

    void onVideoCompleted(Album playerBackAlbum);

    void onStartRendering(Album playerBackAlbum);
}
