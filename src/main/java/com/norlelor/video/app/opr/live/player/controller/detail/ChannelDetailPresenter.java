/*
 * Contract for a presenter that loads one live channel's details into an attached view, with
 * cancel and release hooks.
 */
package com.norlelor.video.app.opr.live.player.controller.detail;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public interface ChannelDetailPresenter {
    void loadSingleChannelDetails(LiveChannelModel channelModel);

    void release();

    void cancelRequest();

    void attachView(SingleChannelDetailsView singleChannelDetailsView);
}
