package com.norlelor.video.app.albumdetail;

import com.norlelor.video.lib.share.controller.VoiceActivityCallbacks;

/**
 * The detail page as its activity drives it: the activity's callbacks, plus a refresh when the
 * player asks to install an application.
 */
public interface AlbumDetailPresenter extends VoiceActivityCallbacks {
    void refreshPresenter();
}
