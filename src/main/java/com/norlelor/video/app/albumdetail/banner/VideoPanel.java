package com.norlelor.video.app.albumdetail.banner;

import android.view.View;

import com.norlelor.video.app.albumdetail.data.AlbumInfo;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * The small player window of the detail page with the info of the video it shows (PanelManager's
 * videoPanel, the page view's info controller): the window's view and cover, and the video's
 * info next to it.
 */
public interface VideoPanel extends PlayerPanel, AlbumInfo {
    View getWindowView();

    View getFocusView();

    void clearPlayer();

    void showCover();

    void updateWindowState();

    void updateVideoInfo(IVideo video);

    void resetInfo();

    void clearInfo();

    void dismiss();
}
