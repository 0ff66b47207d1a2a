/*
 * Contract for an overlay the player drives: feed it video data, show, hide or pause it, set a
 * duration, and ask whether it is shown or playing.
 */
package com.norlelor.video.app.player.ui.widget.views;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.datamodel.VideoDataModel;

public interface OverlayController {
    void updateVideo(IVideo iVideo, boolean isChange, VideoDataModel videoDataModel);

    void clearData();

    void release();

    void hide();

    boolean isShown();


    void show();

    void setDuration(int duration);

    void pause();

    boolean isPlaying();
}
