/*
 * Player surface that plays an Album, a switched IVideo or an album list from a start index,
 * reports its window id, play time and showing state, and pauses or releases.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

public interface PlayerView {

    void playAlbum(Album album);

    void switchVideo(IVideo video);

    void playPlayList(List<Album> albums, int startIndex);

    int getPlayerWindowId();

    void releasePlayer();

    boolean isShowing();

    void showLoadingAlbumInfo();

    void pause();

    int getPlaytime();

}
