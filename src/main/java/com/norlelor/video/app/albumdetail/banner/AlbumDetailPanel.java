/*
 * Declares a detail-page panel that follows the detail lifecycle and is driven by the page. It
 * takes album changes and updates, the current episode, play index changes, screen mode changes
 * and an active flag, can be refreshed, reset or cleared, and exposes its ContentHolder.
 */
package com.norlelor.video.app.albumdetail.banner;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailLifecycle;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.lib.share.sdk.player.ui.ContentHolder;

public interface AlbumDetailPanel extends DetailLifecycle {
    void refresh();

    void onAlbumChanged(Album album);

    void reset();

    void onScreenModeChanged(ScreenMode screenMode);

    void setActive(boolean active);

    void setEpisode(EpisodeEntity episodeEntity);

    void clear();

    void updateAlbum(Album album);

    ContentHolder getContentHolder();

    /**
     * The playing episode's index (or the list's mode) changed.
     */
    void onPlayIndexChanged(int index);
}
