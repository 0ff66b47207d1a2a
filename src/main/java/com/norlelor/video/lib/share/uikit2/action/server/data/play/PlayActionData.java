package com.norlelor.video.lib.share.uikit2.action.server.data.play;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;

/**
 * What a play action needs from an item's EPG data: the album to play, VOD play params that start
 * at it, and the playlist code (the params' playlist id; empty when the item names none).
 */
public class PlayActionData {
    private final EPGData epgData;
    private Album album;
    private PlayParams playParams;
    private String playlistCode = "";

    public PlayActionData(EPGData epgData) {
        this.epgData = epgData;
    }

    public void build(Context context) {
        album = epgData != null ? epgData.toAlbum() : null;
        playParams = new PlayParams();
        playParams.sourceType = SourceType.VOD;
        playParams.clickedAlbum = album;
        playlistCode = playParams.playListId != null ? playParams.playListId : "";
    }

    public Album getAlbum() {
        return album;
    }

    public PlayParams getPlayParams() {
        return playParams;
    }

    public String getPlaylistCode() {
        return playlistCode;
    }
}
