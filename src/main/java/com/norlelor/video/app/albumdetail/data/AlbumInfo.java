package com.norlelor.video.app.albumdetail.data;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * The page's album-info panel as the small player window sees it: when the window is clicked
 * to go full screen, the panel keeps where the video was playing.
 */
public interface AlbumInfo {
    void recordPlayPosition(IVideo video, long position);
}
