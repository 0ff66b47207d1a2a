/*
 * Declares presenter callbacks for album, list position, screen-mode and video changes, an album
 * selection with an extra string, and showing an up user's info, plus the provider of PUGC video
 * parameters; PUGCPlayerView receives one through bindPresenter.
 */
package com.norlelor.video.pugc.video.list.player;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.modulemanager.api.IPUGCVideo;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface PUGCPlayerPresenter {
    IPUGCVideo.PUGCVideoParams getVideoInfoProvider();

    void onAlbumChanged(Album album);

    void onAlbumSelected(Album album, String extra);

    void onPositionChanged(int position);

    void onScreenModeChanged(ScreenMode screenMode);

    void onVideoChanged(IVideo video);

    void showUpUserInfo(UpUserModel upUserModel);
}
